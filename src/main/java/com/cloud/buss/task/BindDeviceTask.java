/*
 * Binds a device to the cloud account on a background thread and, on success, rebuilds its local
 * device and channel rows from the bind reply. doInBackground hashes the device code, re-encrypts
 * the password under the session token and calls BindDevice, treating 40116 like 20000. It then
 * writes platform, type, default channel names and ability strings into the DeviceEntity and its
 * channels before replacing the stored device row. onPostExecute sends the device info through
 * ModifyDeviceInfoTask only when that update happened, then reports the result code to the
 * listener.
 */
package com.cloud.buss.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.cloud.utils.CommonHelper;
import com.cloud.utils.JsonUtil;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.MD5Utility;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindDeviceTask extends AsyncTask<String, Integer, Integer>
{
    private OnBindDeviceResultListener mListener;
    private DeviceEntity mDevice;
    private double[] mGpsInfo;
    private String mLoginUserName;
    /**
     * Set only at the end of the success path in doInBackground; it tells onPostExecute to send
     * the device info to the server.
     */
    private boolean mIsUpdateDevInfo;
    private Context mContext;
    private String mToken;
    private String mDeviceCode;

    public interface OnBindDeviceResultListener
    {
        void onBindDeviceResult(int result);
    }

    public BindDeviceTask(double[] gpsInfo,OnBindDeviceResultListener listener,String deviceCode,DeviceEntity device,String token,String loginUserName,Context context)
    {
        mGpsInfo = gpsInfo;
        mListener = listener;
        mDevice = device;
        mDeviceCode = deviceCode;
        mToken = token;
        mLoginUserName = loginUserName;
        mContext = context;
    }

    @Override
    protected Integer doInBackground(String... params)
    {
        String code = "";
        // A null or empty device code leaves code as the empty string. Otherwise code is the MD5
        // result in lower case, and a NoSuchAlgorithmException also leaves it empty.
        if(mDeviceCode == null || mDeviceCode.length() == 0){
        }else{
            try {
                code = MD5Utility.getMD5(mDeviceCode).toLowerCase();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        String encrypt256Pwd = mDevice.getPassWord();
        LogHelper.d("blue", "encrypt256Pwd=" + encrypt256Pwd, null);
        // The stored password is decrypted with the token and encrypted again with AesEncrypt
        // under the same token; only that second form goes into the bind request.
        String devicePwd = Easy4IpComponentApi.instance().AesDecrypt256(mToken, encrypt256Pwd);
        String encrypt128Pwd = Easy4IpComponentApi.instance().AesEncrypt(mToken, devicePwd);
        LogHelper.d("blue", "encrypt128Pwd=" + encrypt128Pwd, null);
        JSONObject deviceInfo = JsonUtil.bindDevToJSON(code, mDevice.getUserName(), encrypt128Pwd, mGpsInfo);
        LogHelper.i("blue", "BindDevice start" + deviceInfo.toString(), null);
        String result = Easy4IpComponentApi.instance().BindDevice(mDevice.getSN(), deviceInfo.toString());
        LogHelper.i("blue", "BindDevice over result = " + result, null);
        // Any code other than 20000 or 40116 is returned unchanged and skips all local updates
        // below.
        int ret = JsonUtil.parseJSONToResult(result);
        if(ret != 20000){
            if(ret == 40116){//已经绑定过一次//现在绑定用此错误码代替
                ret = 20000;
            }
        }
        else {
            ret = 20000;
        }
        if(ret == 20000)
        {
            int platFrom = 0;
            String deviceType = "IPC";
            String serial = "";
            JSONObject jsonObject = null;
            // If parsing fails partway, values read so far are kept: a missing PlatForm leaves
            // platform 0 and type "IPC". If the reply is not JSON at all, jsonObject stays null
            // and updateAibility returns at once.
            try {
                jsonObject = new JSONObject(result);
                platFrom = jsonObject.getInt("PlatForm");
                deviceType = jsonObject.getString("DevType");
                if (jsonObject.has("Serial")) {
                    serial = jsonObject.getString("Serial");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            mDevice.setDevPlatform(platFrom);
            mDevice.setIsOnline("true");
            mDevice.setDeviceType(CommonHelper.getDevTypeCodeBySerial(deviceType,serial));

            //在更新设备表中，更新通道表
            ArrayList<String> channelNames = new ArrayList<String>();
            // A count below 1 still yields one name, so a device reporting 0 channels is stored
            // with 1. For a count of 3, the names run from getDefaultChnName() plus " 01" to the
            // same plus " 03".
            if(mDevice.getChannelCount() < 1){
                channelNames.add(String.format(Locale.US, "%s %02d",
                        OEMMoudle.instance().getDefaultChnName(), 1));
            }else{
                for(int i=0;i<mDevice.getChannelCount();i++){
                    channelNames.add(String.format(Locale.US, "%s %02d",
                            OEMMoudle.instance().getDefaultChnName(), i+1));
                }
            }
            ChannelDao channelDao = ChannelDao.getInstance(mContext, mLoginUserName);
            channelDao.updateChannelNames(mDevice.getSN(),channelNames.toArray(new String[channelNames.size()]));
            // The count is taken from the list so it matches the names just written to the channel
            // table.
            mDevice.setChannelCount(channelNames.size());
            mDevice.setChannelNames(channelNames);
            //设置支持能力标志
            try {
                // Runs after the channel names are written and before the device row is added. Its
                // exceptions are caught here, so a malformed ability list doesn't stop the device
                // from being saved.
                updateAibility(jsonObject);
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            DeviceDao deviceDao = DeviceDao.getInstance(mContext, mLoginUserName);
            //绑定成功后重新添加设备
            DeviceEntity device = deviceDao.getDeviceBySN(mDevice.getSN());
            if(device != null){
                deviceDao.deleteById(device.getId());
            }

            // SN, user name and port are read before add and set back afterwards, so the entity
            // used by onPostExecute carries the values it had before add.
            String sn = mDevice.getSN();
            String username = mDevice.getUserName();
            String pwd = mDevice.getPort();
            deviceDao.add(mDevice);
            mDevice.setSN(sn);
            mDevice.setUserName(username);
            mDevice.setPort(pwd);
            mIsUpdateDevInfo = true;
        }
        return ret;
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        // Repeats the password conversion from doInBackground and stores the result in mDevice.
        // The JSON sent by ModifyDeviceInfoTask therefore carries the re-encrypted form, with the
        // SN as the task parameter.
        if(mIsUpdateDevInfo) {
            String encrypt256Pwd = mDevice.getPassWord();
            String devicePwd = Easy4IpComponentApi.instance().AesDecrypt256(mToken, encrypt256Pwd);
            String encrypt128Pwd = Easy4IpComponentApi.instance().AesEncrypt(mToken, devicePwd);
            mDevice.setPassWord(encrypt128Pwd);
            ModifyDeviceInfoTask modifyDeviceInfoTask = new ModifyDeviceInfoTask(null, JsonUtil.deviceInfoToJSON(mDevice, mLoginUserName, mContext).toString());
            modifyDeviceInfoTask.execute(mDevice.getSN());
        }
        // The listener is called right after ModifyDeviceInfoTask is started, not after it
        // finishes.
        if(mListener != null)
        {
            mListener.onBindDeviceResult(result);
        }
    }

    /**
     * Device ability comes from Device-CS; channel ability comes from Channels-CS entries, matched
     * to stored channels by SN and ChannelID. The gathered channels are saved in one
     * updateChannelAbility call at the end.
     */
    private void updateAibility(JSONObject json) throws JSONException
    {
        if(json == null){
            return;
        }
//        设备所支持的能力。例如：Device-CS：
//        [MultiPreivew,DecordReplay,Devicemanagement,
//        LocalRecordSearch,LocalRecordplayback,VideoBackup,
//        Intercom]
        JSONArray deviceCS = json.optJSONArray("Device-CS");
        // Items are joined with commas and the trailing comma is removed, e.g. [MultiPreivew,
        // Intercom] becomes "MultiPreivew,Intercom". An absent or empty array leaves the device
        // ability unchanged.
        if(deviceCS != null && deviceCS.length() != 0){
            StringBuilder stringBuilder = new StringBuilder();
            for(int b = 0; b < deviceCS.length(); b++){
                stringBuilder.append(deviceCS.getString(b)).append(",");
            }
            if(stringBuilder.length() > 0){
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            mDevice.setAbility(stringBuilder.toString());
        }
        List<ChannelEntity> channels = new ArrayList<ChannelEntity>();
//        对于1.0设备，Channels-CS字段值为NULL 多通道能力特征字段组数，
//        该设备支持多少个通道。例如：都表示1通道时：IPC且通道1为例，
//        Channels-CS：[CS]，CS：[PlayLocalVideo,
//        RecordPlayback,AudioVideo,PasswordOperation,
//        VideoParseOperation,LocalPlayBackOperation,PrivateCloud,
//        RemoteAlarmHostOperation,LocalAlarmHostOperation,
//        MultiPreview,RemoteConfigLocalDevice,
//        RemoteConfigRemoteDevice]
        if(mDevice.getDevPlatform() >= 2){//2.0
            // Platform 2 and above: every Channels-CS entry whose channel is found gets added to
            // the update list. An entry with no CS keeps its current ability but is still saved; a
            // missing ChannelID reads as 0.
            JSONArray ccs = json.optJSONArray("Channels-CS");
            for(int k = 0; k < ccs.length(); k++){
                JSONObject cs = ccs.getJSONObject(k);
                int ChannelID = cs.optInt("ChannelID");
                JSONArray csarray = cs.optJSONArray("CS");
                ChannelDao channelDao = ChannelDao.getInstance(mContext, mLoginUserName);
                ChannelEntity channelInfo = channelDao.getChannelBySNAndNum(mDevice.getSN(),ChannelID);
                if(channelInfo != null){
                    if(csarray == null || csarray.length() == 0){

                    }else{
                        StringBuilder stringBuilder = new StringBuilder();
                        for(int m = 0; m < csarray.length(); m++)
                        {
                            stringBuilder.append(csarray.getString(m)).append(",");
                        }
                        if(stringBuilder.length() > 0){
                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                        }
                        channelInfo.setAbility(stringBuilder.toString());
                    }
                    channels.add(channelInfo);
                }
            }
        }else {//1.0
            // Platform below 2: an empty device ability defaults to "PTZ,AudioTalk", and the same
            // default is given to found channels whose CS list is missing or empty.
            if (TextUtils.isEmpty(mDevice.getAbility())) {
                mDevice.setAbility("PTZ,AudioTalk");
            }
            JSONArray ccs = json.optJSONArray("Channels-CS");
            // Without Channels-CS, channel numbers 0 to getChannelCount()-1 are looked up, and
            // each channel found gets the default ability.
            if(ccs == null || ccs.length() == 0){
                for(int l = 0; l < mDevice.getChannelCount(); l++){
                    ChannelDao channelDao = ChannelDao.getInstance(mContext, mLoginUserName);
                    ChannelEntity channelInfo = channelDao.getChannelBySNAndNum(mDevice.getSN(),l);
                    if(channelInfo != null){
                        channelInfo.setAbility("PTZ,AudioTalk");
                    }
                    channels.add(channelInfo);
                }
            }else {
                for (int k = 0; k < ccs.length(); k++) {
                    JSONObject cs = ccs.getJSONObject(k);
                    int ChannelID = cs.optInt("ChannelID");
                    JSONArray csarray = cs.optJSONArray("CS");
                    ChannelDao channelDao = ChannelDao.getInstance(mContext, mLoginUserName);
                    ChannelEntity channelInfo = channelDao.getChannelBySNAndNum(mDevice.getSN(),ChannelID);
                    if(channelInfo != null){
                        if(csarray == null || csarray.length() == 0){
                            channelInfo.setAbility("PTZ,AudioTalk");
                        }else{
                            StringBuilder stringBuilder = new StringBuilder();
                            for(int m = 0; m < csarray.length(); m++)
                            {
                                stringBuilder.append(csarray.getString(m)).append(",");
                            }
                            if(stringBuilder.length() > 0){
                                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                            }
                            channelInfo.setAbility(stringBuilder.toString());
                        }
                        channels.add(channelInfo);
                    }
                }
            }
        }
        // One batch update writes all collected channels.
        ChannelDao channelDao = ChannelDao.getInstance(mContext, mLoginUserName);
        channelDao.updateChannelAbility(channels);
    }
}
