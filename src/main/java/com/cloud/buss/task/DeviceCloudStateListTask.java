/*
 * Refreshes the cloud-storage state of every channel of every stored device. For each device it
 * calls GetCloudPackage, maps each channel's package data to one of four state codes and writes
 * that code into the channel table. A QueryDeviceCloudStateEvent with "CODE_QUERY_ING" is posted
 * when the work starts, and one with "CODE_QUERY_OVER" is posted on the UI thread when it ends;
 * doInBackground returns null.
 */
package com.cloud.buss.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceCloudStateEvent;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceCloudStateListTask extends AsyncTask<String, String, Integer>
{
    private String mUserName;
    private Context mContext;
    /**
     * Values written through ChannelEntity.setCloudState by onGetAllDeviceCloudPackage; they are
     * static but not final.
     */
    public static int CLOUD_NOT_OPEN = 1;
    public static int CLOUD_NORMAL = 2;
    public static int CLOUD_EXPIRED = 3;
    public static int CLOUD_NOT_USED = 4;

    public DeviceCloudStateListTask(Context context, String userName)
    {
        mContext = context;
        mUserName = userName;
    }

    @Override
    protected Integer doInBackground(String... params)
    {
        EventBus.getDefault().post(new QueryDeviceCloudStateEvent(
                "CODE_QUERY_ING"));
        // Runs synchronously on the background thread, so every device is processed before the
        // task returns.
        onGetAllDeviceCloudPackage();
        return null;
    }

    @Override
    protected void onPostExecute(Integer integer)
    {
        super.onPostExecute(integer);
        EventBus.getDefault().post(new QueryDeviceCloudStateEvent(
                "CODE_QUERY_OVER"));
    }

    //查询云套餐
    private void onGetAllDeviceCloudPackage() {
        ChannelDao channelDao = ChannelDao.getInstance(mContext, mUserName);
        DeviceDao deviceDao = DeviceDao.getInstance(mContext, mUserName);
        List<DeviceEntity> deviceEntityList = deviceDao.getALLDeviceList();
        for (DeviceEntity deviceEntity : deviceEntityList) {
            int channelNum = 0;
            // Each device is queried once with channel 0 and an empty string; the per-channel
            // states come from the Channels array of the reply.
            String result = Easy4IpComponentApi.instance().GetCloudPackage(deviceEntity.getSN(), channelNum, "");
            LogHelper.d("blue", deviceEntity.getSN() + "-channelNum" + channelNum +"-result:"+result, null);
            try {
                JSONObject obj = new JSONObject(result);
                // A reply without Result counts as 404, so only an explicit 20000 changes
                // anything; other codes leave this device's channels as they were.
                int ret = obj.optInt("Result", 404);
                if (ret == 20000){
                    if (obj.has("Channels")){
                        JSONArray array = obj.getJSONArray("Channels");
                        for (int i = 0; i < array.length(); i++){
                            // Each channel starts as CLOUD_NOT_OPEN, and it keeps that state when
                            // the entry has no Package at all.
                            int cloudState = CLOUD_NOT_OPEN;
                            JSONObject object = array.getJSONObject(i);
                            int channelID = object.optInt("ChannelID");
                            // A single Package object decides by RemainingDays: "0" means
                            // CLOUD_EXPIRED. Any other value, including a missing one that
                            // optString reads as an empty string, means CLOUD_NORMAL.
                            if (object.optJSONObject("Package") != null) {
                                String remainDay = object.optJSONObject("Package").optString("RemainingDays");
                                if (!"0".equals(remainDay)) {
                                    cloudState = CLOUD_NORMAL;
                                } else {
                                    cloudState = CLOUD_EXPIRED;
                                }
                            } else if (object.optJSONArray("Package") != null) {
                                // For a Package array, an entry with Condition 1 gives
                                // CLOUD_NORMAL at once. Otherwise any entry with Condition 2 gives
                                // CLOUD_NOT_USED, and anything else, including an empty array,
                                // gives CLOUD_EXPIRED. E.g. conditions [2, 0] give CLOUD_NOT_USED,
                                // and [0, 1] give CLOUD_NORMAL.
                                JSONArray packageArray = object.getJSONArray("Package");
                                boolean isNotUsed = false;
                                for (int j = 0; j < packageArray.length(); j++){
                                     JSONObject packageObject = packageArray.getJSONObject(j);
                                     if (packageObject.optInt("Condition") == 1 ){
                                         cloudState = CLOUD_NORMAL;
                                         break;
                                     }else  if ( packageObject.optInt("Condition") == 2){
                                         isNotUsed = true;
                                     }
                                }
                                if (CLOUD_NORMAL != cloudState){
                                    if (isNotUsed){
                                        cloudState = CLOUD_NOT_USED;
                                    }else{
                                        cloudState = CLOUD_EXPIRED;
                                    }
                                }
                            } else {
                                //无云套餐
                            }
                            // ChannelID defaults to 0 when missing; negative IDs, and channels not
                            // found in the local table, are skipped.
                            if (channelID >= 0){
                                ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(deviceEntity.getSN(), channelID);
                                if (channelEntity != null){
                                    channelEntity.setCloudState(cloudState);
                                    channelDao.updateChannel(channelEntity);
                                }
                            }
                        }
                    }else {
                        //获取不到通道id，则设备所有通道都默认获取不到
                        List<ChannelEntity> channelEntityList = channelDao.getChannelListBySN(deviceEntity.getSN());
                        // With no Channels field, every stored channel of the device is reset to
                        // CLOUD_NOT_OPEN.
                        if(channelEntityList != null){
                            for(ChannelEntity channelEntity : channelEntityList){
                                channelEntity.setCloudState(CLOUD_NOT_OPEN);
                                channelDao.updateChannel(channelEntity);
                            }
                        }

                    }
                }
            } catch (JSONException e) {
                // A JSON error abandons only the current device; the loop moves on to the next
                // one.
                e.printStackTrace();
            }
        }
    }
}
