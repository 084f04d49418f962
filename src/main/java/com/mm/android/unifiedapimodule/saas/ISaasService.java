/*
 * Declares the calls the app makes against a remote platform, grouped under the inline headings
 * into account, message, order, live view, recording, statistics, video message, public live,
 * strategy, service and AP operations. Almost every call hands back its result as a return value
 * rather than through a callback, and signals failure by throwing the checked BusinessException.
 * The five configuration methods (initTelberenClient, setHost, setAuth, setAuthMd5, setSessionId)
 * return void and declare no exception. Most methods end with an int flag that this interface does
 * not define. getLoginHistory, getReportStrategyList, getReportStrategyDetail, setHost, setAuth,
 * setAuthMd5 and setSessionId omit it.
 */
package com.mm.android.unifiedapimodule.saas;

import com.mm.android.mobilecommon.base.IBaseProvider;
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

import java.util.List;

public interface ISaasService extends IBaseProvider{
    //账号
    void initTelberenClient(String telbeRenAppKey, String appSecret, String address, String port, String language, String timeZon, int flag);

    /**
     * setHost, setAuth, setAuthMd5 and setSessionId return nothing and throw no checked exception,
     * so a rejected value is not reported to the caller through this interface.
     */
    void setHost(String address, int port);

    void setAuth(String authId, String authKey);

    void setAuthMd5(String authId, String authKey);

    void setSessionId(String sessionId);

    /**
     * Returns a boolean, while checkValideCode below returns a String for the same argument type,
     * so the two cannot be swapped at a call site.
     */
    boolean getValidCode(UniAccountUniversalInfo accountInfo, int flag) throws BusinessException;

    /**
     * The code travels as a separate string next to the account details rather than inside
     * UniAccountUniversalInfo.
     */
    boolean register(UniAccountUniversalInfo accountInfo, String validCode, int flag) throws BusinessException;

    /**
     * The signature carries no account name or password, only an app type and a position given as
     * two doubles.
     */
    UniUserInfo login(int appType, double latitude, double longitude, int flag) throws BusinessException;

    UniUserInfo getUserInfo(int flag) throws BusinessException;

    boolean modifyCountry(String country, int flag) throws BusinessException;

    boolean logout(String token, int flag) throws BusinessException;

    boolean forgetPassword(UniAccountUniversalInfo accountInfo, int flag) throws BusinessException;

    boolean modifyPassword(String fromPwd, String toPwd, int flag) throws BusinessException;

    boolean modifyUserNickname(String nickname, int flag) throws BusinessException;

    /**
     * getToken and thirdAccountAuth both return UniLoginInfo, so callers can handle either result
     * with the same code.
     */
    UniLoginInfo getToken(int flag) throws BusinessException;

    UniUserInfo.UserIcon updateUserIcon(String iconPath, int flag) throws BusinessException;

    String checkValideCode(UniAccountUniversalInfo accountInfo, int flag) throws BusinessException;

    boolean bindEmailOrPhone(UniAccountUniversalInfo accountInfo, int flag) throws BusinessException;

    boolean unbindEmailOrPhone(UniAccountUniversalInfo accountInfo, int flag) throws BusinessException;

    /**
     * Both arguments have the same type, old first and new second, so passing them in the wrong
     * order still compiles.
     */
    boolean exchangeEmailOrPhone(UniAccountUniversalInfo oldAccountInfo,
                                 UniAccountUniversalInfo newAccountInfo, int flag) throws BusinessException;

    UniLoginInfo thirdAccountAuth(UniAccountUniversalInfo.ThirdAccountType accountType,
                                  String authCode, int flag) throws BusinessException;

    /**
     * Unbinding is keyed by an openId, not by the authCode that thirdAccountAuth takes.
     */
    boolean unbindThirdAccount(UniAccountUniversalInfo.ThirdAccountType accountType,
                               String openId, int flag) throws BusinessException;

    UniUserInfo thirdAccountBindEmailOrPhone(UniAccountUniversalInfo accountInfo, int flag) throws BusinessException;

    boolean verifyPassword(String account, String password, String platform, int flag) throws BusinessException;

    /**
     * Modify and add take the whole LocalDeviceToCloudEntity, while deleteLocalDeviceFromCloud
     * takes only a uuid string.
     */
    boolean modifyLocalDeviceFromCloud(LocalDeviceToCloudEntity deviceEntity, int flag) throws BusinessException;

    List<LocalDeviceToCloudEntity> getLocalDeviceFromCloud(int flag) throws BusinessException;

    boolean deleteLocalDeviceFromCloud(String uuid, int flag) throws BusinessException;

    boolean addLocalDeviceToCloud(LocalDeviceToCloudEntity deviceEntity, int flag) throws BusinessException;

    FamilyInfo getFamilyFaces(int flag) throws BusinessException;

    UniImageValidCodeInfo getImageValidCode(int width, int height, int flag) throws BusinessException;

    boolean checkImageValidCode(String imageCodeId, String imageCodeValue, String imageCode, int flag) throws BusinessException;

    /**
     * Takes an int offset and count and, unlike its neighbours, no trailing flag.
     */
    List<UniClientLoginInfo> getLoginHistory(int offset,int num) throws BusinessException;

    List<ServerInfo> getServerConfig(int flag) throws BusinessException;

    /**
     * Returns a single FamilyInfo.FamilyElement, whereas getFamilyFaces returns the whole
     * FamilyInfo.
     */
    FamilyInfo.FamilyElement addFamilyFace(String avatar, String faceId, int flag) throws BusinessException;

    boolean clearUpFamilyFaces(int flag) throws BusinessException;

    boolean deleteFamilyFace(String faceId, int flag) throws BusinessException;

    //消息
    List<UniAlarmMessageInfo> getDeviceAlarmMessage(String sn, String channelId, String startDateTime, String endDateTime, long firstMessageId, long lastMessageId, int count, int flag) throws BusinessException;

    /**
     * Same shape as getDeviceAlarmMessage with apSn in place of channelId. Contrast
     * getApAlarmMessage further down, which returns the ApAlarmMessage type and takes a first id
     * and a count but no last id.
     */
    List<UniAlarmMessageInfo> getUniApAlarmMessage(String sn, String apSn, String startDateTime, String endDateTime, long firstMessageId, long lastMessageId, int count, int flag) throws BusinessException;

    List<UniLinkageMessageInfo> getUniApLinkageMessage(String sn, String apSn, long lastMessageId, int flag) throws BusinessException;

    /**
     * One call covers a whole list of device parameter objects and returns a list. The interface
     * does not tie the order of results to the order of inputs.
     */
    List<UniChannelLatestMessageInfo> getDeviceLatestAlarmMessage(List<UniChannelLatestMessageParams> devices, int flag) throws BusinessException;

    UniAlarmMessageInfo getDeviceAlarmMessageByAlarmId(String sn, String channelId, long alarmId, String alarmTime, int flag) throws BusinessException;

    /**
     * Each alarm source offers two deletion forms: by a list of long message ids here and in
     * deleteUniApAlarmMessage, or by a start and end time string in the ByTime variants.
     */
    boolean deleteDeviceAlarmMessage(String sn, String channelId, List<Long> messageInfoList, int flag) throws BusinessException;

    boolean deleteUniApAlarmMessage(String sn, String apSn, List<Long> messageInfoList, int flag) throws BusinessException;

    boolean deleteDeviceAlarmMessageByTime(String sn, String channelId, String startTime, String endTime, int flag) throws BusinessException;

    boolean deleteUniApAlarmMessageByTime(String sn, String apSn, String startTime, String endTime, int flag) throws BusinessException;

    boolean getTransferEnable(String sn, String apSn, String channelId, int flag) throws BusinessException;

    boolean getApEnable(String sn, String apSn, String channelId, int flag) throws BusinessException;

    boolean setApEnable(String sn, String apSn, String channelId, String apName, int flag) throws BusinessException;

    List<UniUserPushMessageInfo> getUserPushMessageList(long startMessageId, int num, int flag) throws BusinessException;

    /**
     * The system list is keyed by a long named code, whereas the push list above starts from a
     * message id.
     */
    List<UniSystemMessageInfo> getSystemMessageList(long code, int num, int flag) throws BusinessException;

    List<UniPushCenterMessageInfo> getUserLatestMessage(List<String> serialNoList, int flag) throws BusinessException;

    UniPushConfigInfo getClientPushConfig(String mobileId, String pushToken, int flag) throws BusinessException;

    boolean setClientPushConfig(String mobileId, String mobileModel, String pushToken, String language, String tinezone, int pushState, int flag) throws BusinessException;

    /**
     * Same parameters as setClientPushConfig plus serialNoState and serialNoList. Callers that
     * also change per-device settings must use this method, not setClientPushConfig.
     */
    boolean updateClientPushConfig(String mobileId, String mobileModel, String pushToken, String language, String tinezone, int pushState, int serialNoState, List<String> serialNoList, int flag) throws BusinessException;

    UniUserPushMessageInfo getUserPushMessageDetail(long messageId, int flag) throws BusinessException;

    UniSystemMessageInfo getSystemMessageDetail(long messageId, int flag) throws BusinessException;

    /**
     * Takes only the flag, with no id or count, unlike the other system message calls.
     */
    List<UniSystemMessageInfo> getSystemMessagePop(int flag) throws BusinessException;

    //订单
    String queryOrderInfoByOrderId(String orderId, String sn, int flag) throws BusinessException;

    boolean orderBindDev(String orderId, String sn, String deviceName, String password, int flag) throws BusinessException;

    /**
     * Takes commodityId as a long, the same as createReportStrategyOrder. getReportStrategyDetail
     * takes it as a String, so the value must be converted between those calls.
     */
    WechatPayOrderInfo createWechatPayOrder(long commodityId, String sn, int channelNum, int flag) throws BusinessException;

    /**
     * sn and commodityId are swapped relative to createWechatPayOrder. Because their types differ,
     * a swapped call fails to compile. channelList is a single String here, where the strategy
     * calls take a List of channel ids.
     */
    ReportStrategyOrderInfo createReportStrategyOrder(String sn, long commodityId, int channelNum, String channelList, int flag) throws BusinessException;

    //实况
    List<CollectionPointInfo> getCollection(String sn, String channelId, int flag) throws BusinessException;

    /**
     * Returns a String rather than a boolean. The option int, isSystemLink and pointToken together
     * select how the point is saved.
     */
    String setCollection(String sn, String channelId, CollectionPointInfo collectionInfo, int option, boolean isSystemLink, String pointToken, int flag) throws BusinessException;

    /**
     * Deletion takes a list of strings named colTimeList, while renameCollection and
     * turnCollection take a single id.
     */
    boolean deleteCollection(String sn, String channelId, List<String> colTimeList, int flag) throws BusinessException;

    boolean renameCollection(String sn, String channelId, String id, String alias, int flag) throws BusinessException;

    boolean turnCollection(String sn, String channelId, String id, int flag) throws BusinessException;

    /**
     * Speed, direction and zoom are doubles, and time is a long.
     */
    boolean ptzControl(String sn, String channelId, double speed, double direction, double zoom, long time, int flag) throws BusinessException;

    boolean startPanoScan(String sn, String channelId, int flag) throws BusinessException;

    /**
     * startPanoScan takes a channelId, but the progress, stop and picture URL calls take only sn.
     * The range of the returned int is not fixed here.
     */
    int getPanoScanProgress(String sn, int flag) throws BusinessException;

    boolean stopPanoScan(String sn, int flag) throws BusinessException;

    String getPanoPictureUrl(String sn, int flag) throws BusinessException;

    /**
     * Position here is two ints, unlike the doubles in login. Passing a double needs an explicit
     * cast, which drops the fraction: 120.7 becomes 120.
     */
    boolean panoLocationToPtz(String sn, int longitude, int latitude, int flag) throws BusinessException;

    SoundCameraStatusInfo startSiren(String sn, String channelId, int flag) throws BusinessException;

    //录像
    boolean[] queryDeviceRecordMask(String devSn, String chnId, int year, int month,
                                    RecordInfo.RecordEventType recordtype, int flag) throws BusinessException;

    List<RecordInfo> getDeviceRecords(RecReqParams params, int flag) throws BusinessException;

    /**
     * Shares RecReqParams with getDeviceRecords and getAlarmRecordByRecordId, but returns
     * VideoMessageInfo while getAlarmRecordByRecordId returns RecordInfo.
     */
    VideoMessageInfo getRecordByRecordId(RecReqParams params, int flag) throws BusinessException;

    RecordInfo getAlarmRecordByRecordId(RecReqParams params, int flag) throws BusinessException;

    RecordInfo getRecordByAlarmId(String token, String alarmId, String alarmTime, int flag) throws BusinessException;

    /**
     * Same parameter shape as queryDeviceRecordMask, with deviceId and channelId in place of devSn
     * and chnId. The interface fixes neither the array length nor what each index stands for.
     */
    boolean[] queryCloudRecordMask(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType recordEventType, int flag) throws BusinessException;

    List<RecordInfo> getCloudRecords(RecReqParams params, int flag) throws BusinessException;

    /**
     * Batch deletion bounds the range by two longs, while deleteCloudRecords takes explicit
     * RecordInfo entries plus a stream type.
     */
    boolean deleteCloudRecordBatch(String devSn, long beginTime, long endTime, String channelId, String extend, int flag) throws BusinessException;

    boolean deleteCloudRecords(List<RecordInfo> recordInfo, String streamType, String channelId, String extend, int flag) throws BusinessException;

    RecordUrl generateRecordUrlById(String devSn, long devRecordId, String channelId, String token, String extend, int flag) throws BusinessException;

    List<NiceDayVideoInfo> queryCompressedRecords(String devSn, String channelId, int flag) throws BusinessException;

    //统计
    ReportStatisticDataInfo queryReportStatisticData(String sn, String queryUuid, String action, List<String> channelIdList,
                                                     int flag) throws BusinessException;

    //视频消息
    boolean deleteVideoMessage(List<Long> messageId, int flag) throws BusinessException;

    VideoMessageInfo getVideoMessageDetail(long messageId, int flag) throws BusinessException;

    /**
     * Mixes a starting message id with start and end date strings and a count.
     */
    List<VideoMessageInfo> getVideoMessageList(long startMessageId, String startDateTime, String endDateTime, int num, int flag) throws BusinessException;

    /**
     * Returns a bare long rather than an info object.
     */
    long getReportByDeviceId(String deviceId, String startDate, int flag) throws BusinessException;

    /**
     * Older-style AP message calls returning ApAlarmMessage and ApLinkageMessage, parallel to the
     * Uni variants in the message group.
     */
    List<ApAlarmMessage> getApAlarmMessage(String sn, String apSn, String startDateTime, String endDateTime, long firstMessageId, int num, int flag) throws BusinessException;

    List<ApLinkageMessage> getApLinkageMessage(String sn, String apSn, long lastMessageId, int flag) throws BusinessException;

    boolean deleteApAlarmMessage(String sn, String apSn, List<Long> messageInfoList, int flag) throws BusinessException;

    //公开直播
    UniPublicLiveInfo createPublicLive(String deviceId, String channelId, long vaildTime, int flag) throws BusinessException;

    UniPublicLiveInfo getPublicLive(String deviceId, String channelId, int flag) throws BusinessException;

    /**
     * Only create and update take a long validity time. Get and delete do not, and delete still
     * returns a UniPublicLiveInfo.
     */
    UniPublicLiveInfo updatePublicLive(String deviceId, String channelId, long vaildTime, int flag) throws BusinessException;

    UniPublicLiveInfo delPublicLive(String deviceId, String channelId, int flag) throws BusinessException;

    /**
     * This call and getReportStrategyDetail are the only query calls without a trailing flag.
     */
    List<ReportStrategyListInfo> getReportStrategyList(int pageIndex,int pageSize) throws BusinessException;

    ReportStrategyDetailInfo getReportStrategyDetail(String commodityId, int channelNum) throws BusinessException;

    //策略
    List<StrategyInfo> getDevCurrentCloudStrategy(String deviceId, String channelId, List<String> channelIds, int flag) throws BusinessException;

    /**
     * Takes the same deviceId, single channelId and channelIds list as getDevCurrentCloudStrategy,
     * so one set of arguments serves all three strategy lookups.
     */
    List<StrategyInfo> getFreeCloudStrategy(String deviceId, String channelId, List<String> channelIds, int flag) throws BusinessException;

    List<StrategyInfo> getDevCloudStrategyList(String deviceId, String channelId, List<String> channelIds, int flag) throws BusinessException;

    /**
     * Both strategy writes take a StrategyInfo.StrategyType to select which strategy kind they act
     * on.
     */
    boolean obtainDevFreeCloudStrategy(String deviceId, String channelId, long strategyId, StrategyInfo.StrategyType strategyType, int flag) throws BusinessException;

    boolean setDevCloudStrategyEnable(String deviceId, String channelId, boolean open, StrategyInfo.StrategyType strategyType, int flag) throws BusinessException;

    List<NiceDayDeviceInfo> getCompressedStrategyDeviceList(int flag) throws BusinessException;

    //服务
    List<AdvertiseInfo> getAdvertisement(int flag) throws BusinessException;

    /**
     * isEffect is a boolean passed with the advertisement id.
     */
    boolean operateAdvertisement(long advertisementId, boolean isEffect, int flag) throws BusinessException;

    //AP
    List<LinkageInfo> getApLinkages(String sn, String apName, int flag) throws BusinessException;

    boolean setApLinkage(String sn, String apName, LinkageInfo linkageInfo, int flag) throws BusinessException;

    /**
     * Deletion takes a list of LinkageInfo objects rather than ids, so callers pass entries
     * obtained from getApLinkages.
     */
    boolean delApLinkages(String sn, String apName, List<LinkageInfo> linkageInfos, int flag) throws BusinessException;

    ApGuardPlanInfo getApPlan(String sn, String apName, int flag) throws BusinessException;

    boolean setApPlan(String sn, String apName, ApGuardPlanInfo plan, int flag) throws BusinessException;

    /**
     * The upgrade payload travels as a single apData string. Progress is read back through
     * getApUpgradeProgress as an UpgradeStatusInfo.
     */
    boolean executeApUpgrade(String deviceId, String ap, String apData, int flag) throws BusinessException;

    UpgradeInfo queryApUpgradeInfo(String sn, String ap, int flag) throws BusinessException;

    UpgradeStatusInfo getApUpgradeProgress(String sn, String ap, int flag)throws BusinessException;

    /**
     * addApDevice returns only a boolean, while this call returns a separate AddApResult for the
     * same sn and ap pair.
     */
    AddApResult getAddApResult(String sn, String ap, int flag) throws BusinessException;

    /**
     * Takes only the flag and returns LinkageInfo entries, the same element type used by the AP
     * linkage calls.
     */
    List<LinkageInfo> getDeviceChnLinkNum(int flag) throws BusinessException;

    boolean addApDevice(String sn, String ap, String apName, int flag) throws BusinessException;

    boolean modifyAPDevice(String sn, String ap, String apName, int flag) throws BusinessException;

    /**
     * Deletion is keyed by sn and ap alone, while add and modify also take an apName.
     */
    boolean deleteApDevice(String sn, String ap, int flag) throws BusinessException;

    AccountCancellationInfo checkCancellation(int flag) throws BusinessException;

    /**
     * Returns the same AccountCancellationInfo type as checkCancellation, but requires the account
     * details that checkCancellation does not take.
     */
    AccountCancellationInfo cancellation(UniAccountUniversalInfo accountInfo, int flag) throws BusinessException;

    boolean exportAccountInfo(UniAccountUniversalInfo accountInfo, int flag) throws BusinessException;

}
