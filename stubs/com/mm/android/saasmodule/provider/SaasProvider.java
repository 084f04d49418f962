/*
 * Stand-in for the maker's SaaS module provider (the ISaasService at /SaasModule/provider/SaasProvider,
 * the REST client of the maker's SaaS cloud), written from its callers: an in-memory SaaS cloud.
 * It keeps the local devices each account synced to the cloud (by did), the client push config per
 * push id, the cloud records of device channels (filled by the host with addCloudRecord) with their
 * play addresses, and the last PTZ move sent per channel. E-mailed codes are the account cloud's
 * (Easy4IpComponentApi: UserEmailCheck, EmailCodeCheck); device records are read from the device
 * over the login the login pool (LCOpenSDK_LoginManager) holds for its serial, none when it has none.
 * Only the members the app calls do work; the others throw UnsupportedOperationException.
 */
package com.mm.android.saasmodule.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.lechange.opensdk.LCOpenSDK_LoginManager;
import com.mm.android.mobilecommon.entity.AddApResult;
import com.mm.android.mobilecommon.entity.ApGuardPlanInfo;
import com.mm.android.mobilecommon.entity.CollectionPointInfo;
import com.mm.android.mobilecommon.entity.FamilyInfo;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.entity.NiceDayDeviceInfo;
import com.mm.android.mobilecommon.entity.NiceDayVideoInfo;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordUrl;
import com.mm.android.mobilecommon.entity.ReportStatisticDataInfo;
import com.mm.android.mobilecommon.entity.ReportStrategyDetailInfo;
import com.mm.android.mobilecommon.entity.ReportStrategyListInfo;
import com.mm.android.mobilecommon.entity.ReportStrategyOrderInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.StrategyInfo;
import com.mm.android.mobilecommon.entity.UniPublicLiveInfo;
import com.mm.android.mobilecommon.entity.advertise.AdvertiseInfo;
import com.mm.android.mobilecommon.entity.cloud.ApAlarmMessage;
import com.mm.android.mobilecommon.entity.cloud.ApLinkageMessage;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.entity.order.WechatPayOrderInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniClientLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.saas.ISaasService;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/SaasModule/provider/SaasProvider")
public class SaasProvider implements ISaasService {
    /** What the cloud answers for a record or device it does not hold. */
    public static final int NOT_FOUND = 404;

    /** account -> did -> the local device it synced */
    private final Map<String, Map<String, LocalDeviceToCloudEntity>> mLocalDevices = new HashMap<>();
    /** push id -> {appKey, push id, language, time format, sound, time zone offset} */
    private final Map<String, String[]> mPushConfigs = new HashMap<>();
    private final List<RecordInfo> mRecords = new ArrayList<>();
    /** serial + "/" + alarm id -> the record the alarm made */
    private final Map<String, RecordInfo> mAlarmRecords = new HashMap<>();
    /** serial + "/" + channel -> {horizontal, vertical, zoom, duration ms} of the last move */
    private final Map<String, double[]> mPtz = new HashMap<>();
    private long mNextRecordId = 1;

    @Override
    public void init(Context context) {
    }

    @Override
    public void uninit() {
    }

    // ---- host side: what the cloud holds ----

    /**
     * A record the cloud stored for a device channel (alarmId: the alarm that made it, or null);
     * the cloud gives it an id and an address.
     */
    public synchronized RecordInfo addCloudRecord(String sn, int channel, long start, long end,
                                                  RecordInfo.RecordEventType type, String alarmId) {
        RecordInfo r = new RecordInfo();
        r.setId(mNextRecordId++);
        r.setDeviceSnCode(sn);
        r.setChannelIndex(String.valueOf(channel));
        r.setStartTime(start);
        r.setEndTime(end);
        r.setRecordEventType(type);
        r.setCloudUrl("records/" + sn + "/" + channel + "/" + r.getId() + ".m3u8");
        // encrypted when its device has a record password (the account cloud's record key)
        r.setEncryptMode(Easy4IpComponentApi.instance().recordCryptKey(sn) == null ? 0 : 1);
        mRecords.add(r);
        if (alarmId != null) {
            mAlarmRecords.put(sn + "/" + alarmId, r);
        }
        return r;
    }

    /** The push config last set for a push id, null when none. */
    public synchronized String[] clientPushConfig(String clientPushId) {
        return mPushConfigs.get(clientPushId);
    }

    /** The last PTZ move sent to a channel, null when none. */
    public synchronized double[] ptz(String sn, String channelId) {
        return mPtz.get(sn + "/" + channelId);
    }

    // ---- account: e-mailed codes, answered by the account cloud ----

    @Override
    public boolean getValidCode(UniAccountUniversalInfo accountInfo, int flag) throws BusinessException {
        check(Easy4IpComponentApi.instance().UserEmailCheck(mail(accountInfo).toString()));
        return true;
    }

    @Override
    public String checkValideCode(UniAccountUniversalInfo accountInfo, int flag) throws BusinessException {
        JSONObject req = mail(accountInfo);
        try {
            req.put("Code", accountInfo.getValideCode());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        check(Easy4IpComponentApi.instance().EmailCodeCheck(req.toString()));
        return "";
    }

    // ---- local devices synced to the account ----

    @Override
    public synchronized boolean addLocalDeviceToCloud(LocalDeviceToCloudEntity deviceEntity, int flag) {
        localDevices().put(deviceEntity.getDid(), deviceEntity);
        return true;
    }

    @Override
    public synchronized boolean modifyLocalDeviceFromCloud(LocalDeviceToCloudEntity deviceEntity, int flag) throws BusinessException {
        Map<String, LocalDeviceToCloudEntity> devices = localDevices();
        if (!devices.containsKey(deviceEntity.getDid())) {
            throw error(NOT_FOUND);
        }
        devices.put(deviceEntity.getDid(), deviceEntity);
        return true;
    }

    @Override
    public synchronized List<LocalDeviceToCloudEntity> getLocalDeviceFromCloud(int flag) {
        return new ArrayList<>(localDevices().values());
    }

    // ---- push ----

    /** Called as the push task calls it: app key, push id, language, time format, sound, time zone offset. */
    @Override
    public synchronized boolean setClientPushConfig(String appKey, String clientPushId, String language, String timeFormat,
                                                    String sound, int timezoneOffset, int flag) {
        mPushConfigs.put(clientPushId, new String[]{appKey, clientPushId, language, timeFormat, sound, String.valueOf(timezoneOffset)});
        return true;
    }

    // ---- PTZ ----

    @Override
    public synchronized boolean ptzControl(String sn, String channelId, double horizontal, double vertical, double zoom, long time, int flag) {
        mPtz.put(sn + "/" + channelId, new double[]{horizontal, vertical, zoom, time});
        return true;
    }

    // ---- device records, read from the device ----

    @Override
    public List<RecordInfo> getDeviceRecords(RecReqParams params, int flag) {
        List<RecordInfo> out = new ArrayList<>();
        for (NET_RECORDFILE_INFO file : deviceRecords(params.getDeviceSn(), params.getChannelNum(), params.getStartTime(), params.getEndTime())) {
            RecordInfo r = new RecordInfo();
            r.setDeviceSnCode(params.getDeviceSn());
            r.setChannelIndex(String.valueOf(params.getChannelNum()));
            r.setStartTime(millis(file.starttime));
            r.setEndTime(millis(file.endtime));
            out.add(r);
        }
        return out;
    }

    @Override
    public boolean[] queryDeviceRecordMask(String devSn, String chnId, int year, int month,
                                           RecordInfo.RecordEventType recordtype, int flag) {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        Calendar next = (Calendar) first.clone();
        next.add(Calendar.MONTH, 1);
        boolean[] days = new boolean[first.getActualMaximum(Calendar.DAY_OF_MONTH)];
        for (NET_RECORDFILE_INFO file : deviceRecords(devSn, Integer.parseInt(chnId), first.getTimeInMillis(), next.getTimeInMillis() - 1)) {
            markDays(days, first, millis(file.starttime), millis(file.endtime));
        }
        return days;
    }

    // ---- cloud records ----

    @Override
    public synchronized List<RecordInfo> getCloudRecords(RecReqParams params, int flag) {
        List<RecordInfo> out = new ArrayList<>();
        for (RecordInfo r : mRecords) {
            if (params.getCount() > 0 && out.size() >= params.getCount()) {
                break;
            }
            if (inChannel(r, params.getDeviceSn(), String.valueOf(params.getChannelNum())) && ofType(r, params.getType())
                    && (params.getEndTime() <= 0 || (r.getEndTime() >= params.getStartTime() && r.getStartTime() <= params.getEndTime()))) {
                out.add(r);
            }
        }
        return out;
    }

    /** Called as the record provider calls it: serial, alarm token, record kind. */
    @Override
    public synchronized RecordInfo getRecordByAlarmId(String sn, String alarmId, String type, int flag) throws BusinessException {
        RecordInfo r = mAlarmRecords.get(sn + "/" + alarmId);
        if (r == null || !mRecords.contains(r)) {
            throw error(NOT_FOUND);
        }
        return r;
    }

    @Override
    public synchronized boolean[] queryCloudRecordMask(String deviceId, String channelId, int year, int month,
                                                       RecordInfo.RecordEventType recordEventType, int flag) {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        boolean[] days = new boolean[first.getActualMaximum(Calendar.DAY_OF_MONTH)];
        for (RecordInfo r : mRecords) {
            if (inChannel(r, deviceId, channelId) && ofType(r, recordEventType == null ? "" : recordEventType.getDescription())) {
                markDays(days, first, r.getStartTime(), r.getEndTime());
            }
        }
        return days;
    }

    @Override
    public synchronized boolean deleteCloudRecordBatch(String devSn, long beginTime, long endTime, String channelId, String extend, int flag) {
        for (Iterator<RecordInfo> it = mRecords.iterator(); it.hasNext(); ) {
            RecordInfo r = it.next();
            if (inChannel(r, devSn, channelId) && ofType(r, extend) && r.getStartTime() >= beginTime && r.getStartTime() <= endTime) {
                it.remove();
            }
        }
        return true;
    }

    /** Called as the record provider calls it: the records (or their ids), serial, channel, kind. */
    @Override
    public synchronized boolean deleteCloudRecords(List recordIds, String sn, String channelId, String extend, int flag) {
        List<Long> ids = new ArrayList<>();
        for (Object o : recordIds) {
            ids.add(o instanceof RecordInfo ? ((RecordInfo) o).getId() : Long.parseLong(String.valueOf(o)));
        }
        for (Iterator<RecordInfo> it = mRecords.iterator(); it.hasNext(); ) {
            RecordInfo r = it.next();
            if (inChannel(r, sn, channelId) && ids.contains(r.getId())) {
                it.remove();
            }
        }
        return true;
    }

    /** Called as the record model calls it: serial, record id, kind, region, the record's path. */
    @Override
    public synchronized RecordUrl generateRecordUrlById(String devSn, long devRecordId, String type, String region, String path, int flag)
            throws BusinessException {
        for (RecordInfo r : mRecords) {
            if (r.getId() == devRecordId && r.getDeviceSnCode().equals(devSn)) {
                return new RecordUrl(r.getCloudUrl(), "");
            }
        }
        throw error(NOT_FOUND);
    }

    // ---- helpers ----

    private Map<String, LocalDeviceToCloudEntity> localDevices() {
        String account = ProviderManager.getAccountProvider().getShowUsername();
        Map<String, LocalDeviceToCloudEntity> devices = mLocalDevices.get(account);
        if (devices == null) {
            devices = new LinkedHashMap<>();
            mLocalDevices.put(account, devices);
        }
        return devices;
    }

    private static boolean inChannel(RecordInfo r, String sn, String channelId) {
        return r.getDeviceSnCode().equals(sn) && r.getChannelIndex().equals(channelId);
    }

    /** "" and "all" ask for every kind. */
    private static boolean ofType(RecordInfo r, String type) {
        return type == null || type.isEmpty() || "all".equals(type)
                || (r.getRecordEventType() != null && r.getRecordEventType().getDescription().equals(type));
    }

    private static void markDays(boolean[] days, Calendar first, long start, long end) {
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < days.length; i++) {
            day.setTimeInMillis(first.getTimeInMillis());
            day.add(Calendar.DAY_OF_MONTH, i);
            long from = day.getTimeInMillis();
            day.add(Calendar.DAY_OF_MONTH, 1);
            days[i] |= end >= from && start < day.getTimeInMillis();
        }
    }

    /** A channel's records in a span, from the device over the login the pool holds for its serial. */
    private static List<NET_RECORDFILE_INFO> deviceRecords(String sn, int channel, long start, long end) {
        List<NET_RECORDFILE_INFO> out = new ArrayList<>();
        long handle = LCOpenSDK_LoginManager.getInstance().getNetSDKHandler("{\"Sn\":\"" + sn + "\"}", true, 10000);
        NET_RECORDFILE_INFO[] files = new NET_RECORDFILE_INFO[100];
        for (int i = 0; i < files.length; i++) {
            files[i] = new NET_RECORDFILE_INFO();
        }
        Integer count = 0;
        if (handle != 0 && INetSDK.QueryRecordFile(handle, channel, 0, netTime(start), netTime(end), null, files, count, 10000, false)) {
            for (NET_RECORDFILE_INFO f : files) {
                if (f.starttime.dwYear != 0) {
                    out.add(f);
                }
            }
        }
        return out;
    }

    private static NET_TIME netTime(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        NET_TIME t = new NET_TIME();
        t.dwYear = c.get(Calendar.YEAR);
        t.dwMonth = c.get(Calendar.MONTH) + 1;
        t.dwDay = c.get(Calendar.DAY_OF_MONTH);
        t.dwHour = c.get(Calendar.HOUR_OF_DAY);
        t.dwMinute = c.get(Calendar.MINUTE);
        t.dwSecond = c.get(Calendar.SECOND);
        return t;
    }

    private static long millis(NET_TIME t) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(t.dwYear, t.dwMonth - 1, t.dwDay, t.dwHour, t.dwMinute, t.dwSecond);
        return c.getTimeInMillis();
    }

    private static JSONObject mail(UniAccountUniversalInfo info) {
        try {
            return new JSONObject().put("Email", info.getAccount()).put("Type", 2);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void check(String reply) throws BusinessException {
        int result;
        try {
            result = new JSONObject(reply).getInt("Result");
        } catch (JSONException e) {
            throw error(NOT_FOUND);
        }
        if (result != Easy4IpComponentApi.OK) {
            throw error(result);
        }
    }

    private static BusinessException error(int code) {
        BusinessException e = new BusinessException();
        e.errorCode = code;
        return e;
    }

    // ---- not called by the app ----

    @Override public void initTelberenClient(String telbeRenAppKey, String appSecret, String address, String port, String language, String timeZon, int flag) { throw new UnsupportedOperationException("initTelberenClient"); }
    /**
     * This method and each one after it, up to the system messages, throws
     * UnsupportedOperationException in this stub, while the real provider implements them.
     */
    @Override public void setHost(String address, int port) { throw new UnsupportedOperationException("setHost"); }
    @Override public void setAuth(String authId, String authKey) { throw new UnsupportedOperationException("setAuth"); }
    @Override public void setAuthMd5(String authId, String authKey) { throw new UnsupportedOperationException("setAuthMd5"); }
    @Override public void setSessionId(String sessionId) { throw new UnsupportedOperationException("setSessionId"); }
    @Override public boolean register(UniAccountUniversalInfo accountInfo, String validCode, int flag) { throw new UnsupportedOperationException("register"); }
    @Override public UniUserInfo login(int appType, double latitude, double longitude, int flag) { throw new UnsupportedOperationException("login"); }
    @Override public UniUserInfo getUserInfo(int flag) { throw new UnsupportedOperationException("getUserInfo"); }
    @Override public boolean modifyCountry(String country, int flag) { throw new UnsupportedOperationException("modifyCountry"); }
    @Override public boolean logout(String token, int flag) { throw new UnsupportedOperationException("logout"); }
    @Override public boolean forgetPassword(UniAccountUniversalInfo accountInfo, int flag) { throw new UnsupportedOperationException("forgetPassword"); }
    @Override public boolean modifyPassword(String fromPwd, String toPwd, int flag) { throw new UnsupportedOperationException("modifyPassword"); }
    @Override public boolean modifyUserNickname(String nickname, int flag) { throw new UnsupportedOperationException("modifyUserNickname"); }
    @Override public UniLoginInfo getToken(int flag) { throw new UnsupportedOperationException("getToken"); }
    @Override public UniUserInfo.UserIcon updateUserIcon(String iconPath, int flag) { throw new UnsupportedOperationException("updateUserIcon"); }
    @Override public boolean bindEmailOrPhone(UniAccountUniversalInfo accountInfo, int flag) { throw new UnsupportedOperationException("bindEmailOrPhone"); }
    @Override public boolean unbindEmailOrPhone(UniAccountUniversalInfo accountInfo, int flag) { throw new UnsupportedOperationException("unbindEmailOrPhone"); }
    @Override public boolean exchangeEmailOrPhone(UniAccountUniversalInfo oldAccountInfo, UniAccountUniversalInfo newAccountInfo, int flag) { throw new UnsupportedOperationException("exchangeEmailOrPhone"); }
    @Override public UniLoginInfo thirdAccountAuth(UniAccountUniversalInfo.ThirdAccountType accountType, String authCode, int flag) { throw new UnsupportedOperationException("thirdAccountAuth"); }
    @Override public boolean unbindThirdAccount(UniAccountUniversalInfo.ThirdAccountType accountType, String openId, int flag) { throw new UnsupportedOperationException("unbindThirdAccount"); }
    @Override public UniUserInfo thirdAccountBindEmailOrPhone(UniAccountUniversalInfo accountInfo, int flag) { throw new UnsupportedOperationException("thirdAccountBindEmailOrPhone"); }
    @Override public boolean verifyPassword(String account, String password, String platform, int flag) { throw new UnsupportedOperationException("verifyPassword"); }
    @Override public boolean deleteLocalDeviceFromCloud(String uuid, int flag) { throw new UnsupportedOperationException("deleteLocalDeviceFromCloud"); }
    @Override public FamilyInfo getFamilyFaces(int flag) { throw new UnsupportedOperationException("getFamilyFaces"); }
    @Override public UniImageValidCodeInfo getImageValidCode(int width, int height, int flag) { throw new UnsupportedOperationException("getImageValidCode"); }
    @Override public boolean checkImageValidCode(String imageCodeId, String imageCodeValue, String imageCode, int flag) { throw new UnsupportedOperationException("checkImageValidCode"); }
    @Override public List<UniClientLoginInfo> getLoginHistory(int offset, int num) { throw new UnsupportedOperationException("getLoginHistory"); }
    @Override public List<ServerInfo> getServerConfig(int flag) { throw new UnsupportedOperationException("getServerConfig"); }
    @Override public FamilyInfo.FamilyElement addFamilyFace(String avatar, String faceId, int flag) { throw new UnsupportedOperationException("addFamilyFace"); }
    @Override public boolean clearUpFamilyFaces(int flag) { throw new UnsupportedOperationException("clearUpFamilyFaces"); }
    @Override public boolean deleteFamilyFace(String faceId, int flag) { throw new UnsupportedOperationException("deleteFamilyFace"); }
    @Override public List<UniAlarmMessageInfo> getDeviceAlarmMessage(String sn, String channelId, String startDateTime, String endDateTime, long firstMessageId, long lastMessageId, int count, int flag) { throw new UnsupportedOperationException("getDeviceAlarmMessage"); }
    @Override public List<UniAlarmMessageInfo> getUniApAlarmMessage(String sn, String apSn, String startDateTime, String endDateTime, long firstMessageId, long lastMessageId, int count, int flag) { throw new UnsupportedOperationException("getUniApAlarmMessage"); }
    @Override public List<UniLinkageMessageInfo> getUniApLinkageMessage(String sn, String apSn, long lastMessageId, int flag) { throw new UnsupportedOperationException("getUniApLinkageMessage"); }
    @Override public List<UniChannelLatestMessageInfo> getDeviceLatestAlarmMessage(List<UniChannelLatestMessageParams> devices, int flag) { throw new UnsupportedOperationException("getDeviceLatestAlarmMessage"); }
    @Override public UniAlarmMessageInfo getDeviceAlarmMessageByAlarmId(String sn, String channelId, long alarmId, String alarmTime, int flag) { throw new UnsupportedOperationException("getDeviceAlarmMessageByAlarmId"); }
    @Override public boolean deleteDeviceAlarmMessage(String sn, String channelId, List<Long> messageInfoList, int flag) { throw new UnsupportedOperationException("deleteDeviceAlarmMessage"); }
    @Override public boolean deleteUniApAlarmMessage(String sn, String apSn, List<Long> messageInfoList, int flag) { throw new UnsupportedOperationException("deleteUniApAlarmMessage"); }
    @Override public boolean deleteDeviceAlarmMessageByTime(String sn, String channelId, String startTime, String endTime, int flag) { throw new UnsupportedOperationException("deleteDeviceAlarmMessageByTime"); }
    @Override public boolean deleteUniApAlarmMessageByTime(String sn, String apSn, String startTime, String endTime, int flag) { throw new UnsupportedOperationException("deleteUniApAlarmMessageByTime"); }
    @Override public boolean getTransferEnable(String sn, String apSn, String channelId, int flag) { throw new UnsupportedOperationException("getTransferEnable"); }
    @Override public boolean getApEnable(String sn, String apSn, String channelId, int flag) { throw new UnsupportedOperationException("getApEnable"); }
    @Override public boolean setApEnable(String sn, String apSn, String channelId, String apName, int flag) { throw new UnsupportedOperationException("setApEnable"); }
    @Override public List<UniUserPushMessageInfo> getUserPushMessageList(long startMessageId, int num, int flag) { throw new UnsupportedOperationException("getUserPushMessageList"); }
    @Override public List<UniPushCenterMessageInfo> getUserLatestMessage(List<String> serialNoList, int flag) { throw new UnsupportedOperationException("getUserLatestMessage"); }
    @Override public UniPushConfigInfo getClientPushConfig(String mobileId, String pushToken, int flag) { throw new UnsupportedOperationException("getClientPushConfig"); }
    @Override public boolean updateClientPushConfig(String mobileId, String mobileModel, String pushToken, String language, String tinezone, int pushState, int serialNoState, List<String> serialNoList, int flag) { throw new UnsupportedOperationException("updateClientPushConfig"); }
    @Override public UniUserPushMessageInfo getUserPushMessageDetail(long messageId, int flag) { throw new UnsupportedOperationException("getUserPushMessageDetail"); }
    @Override public UniSystemMessageInfo getSystemMessageDetail(long messageId, int flag) { throw new UnsupportedOperationException("getSystemMessageDetail"); }
    @Override public List<UniSystemMessageInfo> getSystemMessagePop(int flag) { throw new UnsupportedOperationException("getSystemMessagePop"); }
    @Override public String queryOrderInfoByOrderId(String orderId, String sn, int flag) { throw new UnsupportedOperationException("queryOrderInfoByOrderId"); }
    @Override public boolean orderBindDev(String orderId, String sn, String deviceName, String password, int flag) { throw new UnsupportedOperationException("orderBindDev"); }
    @Override public WechatPayOrderInfo createWechatPayOrder(long commodityId, String sn, int channelNum, int flag) { throw new UnsupportedOperationException("createWechatPayOrder"); }
    @Override public ReportStrategyOrderInfo createReportStrategyOrder(String sn, long commodityId, int channelNum, String channelList, int flag) { throw new UnsupportedOperationException("createReportStrategyOrder"); }
    @Override public List<CollectionPointInfo> getCollection(String sn, String channelId, int flag) { throw new UnsupportedOperationException("getCollection"); }
    @Override public String setCollection(String sn, String channelId, CollectionPointInfo collectionInfo, int option, boolean isSystemLink, String pointToken, int flag) { throw new UnsupportedOperationException("setCollection"); }
    @Override public boolean deleteCollection(String sn, String channelId, List<String> colTimeList, int flag) { throw new UnsupportedOperationException("deleteCollection"); }
    @Override public boolean renameCollection(String sn, String channelId, String id, String alias, int flag) { throw new UnsupportedOperationException("renameCollection"); }
    @Override public boolean turnCollection(String sn, String channelId, String id, int flag) { throw new UnsupportedOperationException("turnCollection"); }
    @Override public boolean startPanoScan(String sn, String channelId, int flag) { throw new UnsupportedOperationException("startPanoScan"); }
    @Override public int getPanoScanProgress(String sn, int flag) { throw new UnsupportedOperationException("getPanoScanProgress"); }
    @Override public boolean stopPanoScan(String sn, int flag) { throw new UnsupportedOperationException("stopPanoScan"); }
    @Override public String getPanoPictureUrl(String sn, int flag) { throw new UnsupportedOperationException("getPanoPictureUrl"); }
    @Override public boolean panoLocationToPtz(String sn, int longitude, int latitude, int flag) { throw new UnsupportedOperationException("panoLocationToPtz"); }
    @Override public SoundCameraStatusInfo startSiren(String sn, String channelId, int flag) { throw new UnsupportedOperationException("startSiren"); }
    @Override public VideoMessageInfo getRecordByRecordId(RecReqParams params, int flag) { throw new UnsupportedOperationException("getRecordByRecordId"); }
    @Override public RecordInfo getAlarmRecordByRecordId(RecReqParams params, int flag) { throw new UnsupportedOperationException("getAlarmRecordByRecordId"); }
    @Override public List<NiceDayVideoInfo> queryCompressedRecords(String devSn, String channelId, int flag) { throw new UnsupportedOperationException("queryCompressedRecords"); }
    @Override public ReportStatisticDataInfo queryReportStatisticData(String sn, String queryUuid, String action, List<String> channelIdList, int flag) { throw new UnsupportedOperationException("queryReportStatisticData"); }
    @Override public boolean deleteVideoMessage(List<Long> messageId, int flag) { throw new UnsupportedOperationException("deleteVideoMessage"); }
    @Override public VideoMessageInfo getVideoMessageDetail(long messageId, int flag) { throw new UnsupportedOperationException("getVideoMessageDetail"); }
    @Override public List<VideoMessageInfo> getVideoMessageList(long startMessageId, String startDateTime, String endDateTime, int num, int flag) { throw new UnsupportedOperationException("getVideoMessageList"); }
    @Override public long getReportByDeviceId(String deviceId, String startDate, int flag) { throw new UnsupportedOperationException("getReportByDeviceId"); }
    @Override public List<ApAlarmMessage> getApAlarmMessage(String sn, String apSn, String startDateTime, String endDateTime, long firstMessageId, int num, int flag) { throw new UnsupportedOperationException("getApAlarmMessage"); }
    @Override public List<ApLinkageMessage> getApLinkageMessage(String sn, String apSn, long lastMessageId, int flag) { throw new UnsupportedOperationException("getApLinkageMessage"); }
    @Override public boolean deleteApAlarmMessage(String sn, String apSn, List<Long> messageInfoList, int flag) { throw new UnsupportedOperationException("deleteApAlarmMessage"); }
    @Override public UniPublicLiveInfo createPublicLive(String deviceId, String channelId, long vaildTime, int flag) { throw new UnsupportedOperationException("createPublicLive"); }
    @Override public UniPublicLiveInfo getPublicLive(String deviceId, String channelId, int flag) { throw new UnsupportedOperationException("getPublicLive"); }
    @Override public UniPublicLiveInfo updatePublicLive(String deviceId, String channelId, long vaildTime, int flag) { throw new UnsupportedOperationException("updatePublicLive"); }
    @Override public UniPublicLiveInfo delPublicLive(String deviceId, String channelId, int flag) { throw new UnsupportedOperationException("delPublicLive"); }
    @Override public List<ReportStrategyListInfo> getReportStrategyList(int pageIndex, int pageSize) { throw new UnsupportedOperationException("getReportStrategyList"); }
    @Override public ReportStrategyDetailInfo getReportStrategyDetail(String commodityId, int channelNum) { throw new UnsupportedOperationException("getReportStrategyDetail"); }
    @Override public List<StrategyInfo> getDevCurrentCloudStrategy(String deviceId, String channelId, List<String> channelIds, int flag) { throw new UnsupportedOperationException("getDevCurrentCloudStrategy"); }
    @Override public List<StrategyInfo> getFreeCloudStrategy(String deviceId, String channelId, List<String> channelIds, int flag) { throw new UnsupportedOperationException("getFreeCloudStrategy"); }
    @Override public List<StrategyInfo> getDevCloudStrategyList(String deviceId, String channelId, List<String> channelIds, int flag) { throw new UnsupportedOperationException("getDevCloudStrategyList"); }
    @Override public boolean obtainDevFreeCloudStrategy(String deviceId, String channelId, long strategyId, StrategyInfo.StrategyType strategyType, int flag) { throw new UnsupportedOperationException("obtainDevFreeCloudStrategy"); }
    @Override public boolean setDevCloudStrategyEnable(String deviceId, String channelId, boolean open, StrategyInfo.StrategyType strategyType, int flag) { throw new UnsupportedOperationException("setDevCloudStrategyEnable"); }
    @Override public List<NiceDayDeviceInfo> getCompressedStrategyDeviceList(int flag) { throw new UnsupportedOperationException("getCompressedStrategyDeviceList"); }
    @Override public List<AdvertiseInfo> getAdvertisement(int flag) { throw new UnsupportedOperationException("getAdvertisement"); }
    @Override public boolean operateAdvertisement(long advertisementId, boolean isEffect, int flag) { throw new UnsupportedOperationException("operateAdvertisement"); }
    @Override public List<LinkageInfo> getApLinkages(String sn, String apName, int flag) { throw new UnsupportedOperationException("getApLinkages"); }
    @Override public boolean setApLinkage(String sn, String apName, LinkageInfo linkageInfo, int flag) { throw new UnsupportedOperationException("setApLinkage"); }
    @Override public boolean delApLinkages(String sn, String apName, List<LinkageInfo> linkageInfos, int flag) { throw new UnsupportedOperationException("delApLinkages"); }
    @Override public ApGuardPlanInfo getApPlan(String sn, String apName, int flag) { throw new UnsupportedOperationException("getApPlan"); }
    @Override public boolean setApPlan(String sn, String apName, ApGuardPlanInfo plan, int flag) { throw new UnsupportedOperationException("setApPlan"); }
    @Override public boolean executeApUpgrade(String deviceId, String ap, String apData, int flag) { throw new UnsupportedOperationException("executeApUpgrade"); }
    @Override public UpgradeInfo queryApUpgradeInfo(String sn, String ap, int flag) { throw new UnsupportedOperationException("queryApUpgradeInfo"); }
    @Override public UpgradeStatusInfo getApUpgradeProgress(String sn, String ap, int flag) { throw new UnsupportedOperationException("getApUpgradeProgress"); }
    @Override public AddApResult getAddApResult(String sn, String ap, int flag) { throw new UnsupportedOperationException("getAddApResult"); }
    @Override public List<LinkageInfo> getDeviceChnLinkNum(int flag) { throw new UnsupportedOperationException("getDeviceChnLinkNum"); }
    @Override public boolean addApDevice(String sn, String ap, String apName, int flag) { throw new UnsupportedOperationException("addApDevice"); }
    @Override public boolean modifyAPDevice(String sn, String ap, String apName, int flag) { throw new UnsupportedOperationException("modifyAPDevice"); }
    @Override public boolean deleteApDevice(String sn, String ap, int flag) { throw new UnsupportedOperationException("deleteApDevice"); }
    @Override public AccountCancellationInfo checkCancellation(int flag) { throw new UnsupportedOperationException("checkCancellation"); }
    @Override public AccountCancellationInfo cancellation(UniAccountUniversalInfo accountInfo, int flag) { throw new UnsupportedOperationException("cancellation"); }
    @Override public boolean exportAccountInfo(UniAccountUniversalInfo accountInfo, int flag) { throw new UnsupportedOperationException("exportAccountInfo"); }

    // ---- system messages ----

    /** account -> the system messages the cloud sent it, oldest first */
    private final Map<String, List<UniSystemMessageInfo>> mSystemMessages = new HashMap<>();

    /** A system message the cloud sends an account (the host's side); it gets the account's next id. */
    public synchronized UniSystemMessageInfo addSystemMessage(String account, String title, String content, String time) {
        if (!mSystemMessages.containsKey(account)) {
            mSystemMessages.put(account, new ArrayList<UniSystemMessageInfo>());
        }
        List<UniSystemMessageInfo> messages = mSystemMessages.get(account);
        UniSystemMessageInfo message = new UniSystemMessageInfo(messages.size() + 1, title, content, time);
        messages.add(message);
        return message;
    }

    /**
     * The signed-in account's system messages, newest first: those below id code (all when code is
     * not above 0), at most num. Without a signed-in account the cloud refuses (401).
     */
    @Override
    public synchronized List<UniSystemMessageInfo> getSystemMessageList(long code, int num, int flag) throws BusinessException {
        if (android.text.TextUtils.isEmpty(ProviderManager.getAccountProvider().getLoginPassword())) {
            throw error(401);
        }
        List<UniSystemMessageInfo> out = new ArrayList<>();
        List<UniSystemMessageInfo> messages = mSystemMessages.get(ProviderManager.getAccountProvider().getShowUsername());
        for (int i = messages == null ? -1 : messages.size() - 1; i >= 0 && out.size() < num; i--) {
            if (code <= 0 || messages.get(i).getId() < code) {
                out.add(messages.get(i));
            }
        }
        return out;
    }
}
