/*
 * Refreshes each stored device's alarm subscription flag and per-channel alarm types from the
 * cloud, then starts a task that refreshes cloud state. On a background thread doInBackground
 * reads all of the user's devices, sorts them by platform code, and queries alarm settings for the
 * code-2 devices one device at a time and for devices whose code is neither 1 nor 2 in a single
 * batch request. Both paths write each channel's alarm types through ChannelDao and mark a device
 * subscribed with "1" as soon as one channel has any type, or "0" when none do. When the
 * background work ends, onPostExecute runs on the main thread and launches
 * DeviceCloudStateListTask.
 */
package com.cloud.buss.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *获取设备的告警配置，过滤出已设置推送的设备
 */
public class GetAlarmConfigsTask extends AsyncTask<String, Integer, Integer>  {
    /**
     * Filled from DeviceDao at the start of doInBackground and stays null until then.
     */
    private List<DeviceEntity> mTempDeviceList;//顺序不可变，因为返回结果是按顺序返回的
    private String mUserName;
    private Context mContext;
    /**
     * The context and user name select the per-user DAO instances and are handed on to the
     * follow-up task.
     */
    public GetAlarmConfigsTask(Context context, String userName) {
        mContext=context;
        mUserName=userName;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        /**
         * 更新转发平台开关
         */
        DeviceCloudStateListTask deviceCloudStateListTask = new DeviceCloudStateListTask(mContext, mUserName);
        deviceCloudStateListTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    protected Integer doInBackground(String... strings) {
        mTempDeviceList = DeviceDao.getInstance(mContext, mUserName).getALLDeviceList();
        List<DeviceEntity> easy4ipDevList = new ArrayList<DeviceEntity>();
        List<DeviceEntity> paasDevList = new ArrayList<DeviceEntity>();
        List<DeviceEntity> oldDevList = new ArrayList<DeviceEntity>();
        for (DeviceEntity device : mTempDeviceList) {
            // Platform code 2 goes to the per-device query and 1 is collected on its own; any
            // other value, for example 0, falls into the batch push-config list.
            if (device.getDevPlatform() == 2) {
                paasDevList.add(device);
            } else if (device.getDevPlatform() == 1) {
                easy4ipDevList.add(device);
            } else {
                oldDevList.add(device);
            }
        }
        //Paas
        getPaaSDevAlarmConfig(paasDevList);
        //非转码设备
        getOldDevAlarmConfig(oldDevList);
        return null;
    }
    //Easy4Ip平台的设备获取告警配置
    private void getEasy4ipDevAlarmConfig(List<DeviceEntity> easy4ipDevList) {
        String easy4ipResult = "";
        if (easy4ipDevList.size() > 0) {
            JSONObject deviceArray = new JSONObject();
            try {
                JSONArray jsonArray = new JSONArray();
                for (DeviceEntity device : easy4ipDevList) {
                    jsonArray.put(device.getSN());
                }
                deviceArray.put("deviceArray", jsonArray);//query参数外层的json
            } catch (JSONException e) {
                e.printStackTrace();
            }
            easy4ipResult = Easy4IpComponentApi.instance().BatchGetAlarmPushConfig(deviceArray.toString());
        }
        List<String> easy4ipAlarmStrs = JsonUtil.parseAlarmContent(easy4ipDevList, easy4ipResult);
        if (easy4ipDevList.size() > 0 && easy4ipAlarmStrs.size() > 0) {
            for (int i = 0; i < easy4ipDevList.size(); i++) {
                DeviceEntity easy4ipDevice = easy4ipDevList.get(i);
                List<ChannelEntity> channels = JsonUtil.parseEasy4ipDevAlarmConfig(easy4ipDevice, easy4ipAlarmStrs.get(i), mContext, mUserName);
                boolean checkAlarmState = false;    //默认设备没有订阅消息，有一个告警开关开了，就算订阅消息了
                for (int j = 0; j < channels.size(); j++) {
                    ChannelDao.getInstance(mContext, mUserName).updateChannelAlarm(easy4ipDevice.getSN(), j, channels.get(j).getAlarmTypes());
                    if (channels.get(j).getAlarmTypes().size() != 0 && !checkAlarmState) {
                        //有一个通道不为空，则认为订阅了此设备
                        easy4ipDevice.setAlarmSunscription("1");
                        DeviceDao.getInstance(mContext, mUserName).updateDevice(easy4ipDevice);
                        checkAlarmState = true;
                    }
                    if (j == channels.size() - 1 && !checkAlarmState) {
                        //遍历所有的通道，没有一个有告警消息,并且订阅开关不是最后pushInfo这个设备的数据
                        easy4ipDevice.setAlarmSunscription("0");
                        DeviceDao.getInstance(mContext, mUserName).updateDevice(easy4ipDevice);
                    }
                }
            }
        }
    }
    //非Easy4Ip平台的设备获取告警配置(转码推送)
    private void getOldDevAlarmConfig(List<DeviceEntity> oldDevList) {
        // Stays empty when the list is empty, and parseAlarmContent still receives it.
        String oldResult = "";
        if (oldDevList.size() > 0) {
            JSONObject nameArray = new JSONObject();
            try {
                JSONArray jsonArray = new JSONArray();
                for (DeviceEntity device : oldDevList) {
                    jsonArray.put(StringUtility.appendStr("push-", device.getSN()));
                }
                // The request body has the form {"NameArray":[...]}.
                nameArray.put("NameArray", jsonArray);//query参数外层的json
            } catch (JSONException e) {
                e.printStackTrace();
            }
            oldResult = Easy4IpComponentApi.instance().BatchGetConfigContent(nameArray.toString());
        }
        List<String> oldAlarmStrs = JsonUtil.parseAlarmContent(oldDevList, oldResult);
        // Both lists must be non-empty, and oldAlarmStrs is read at the device's index, so this
        // relies on the parser returning one string per device in the same order.
        if (oldDevList.size() > 0 && oldAlarmStrs.size() > 0) {
            for (int i = 0; i < oldDevList.size(); i++) {
                DeviceEntity oldDevice = oldDevList.get(i);
                //一个oldDev有可能有多个通道
                List<ChannelEntity> channels = JsonUtil.parseOldDevAlarmConfig(oldDevice, oldAlarmStrs.get(i), mContext, mUserName);
                boolean checkAlarmState = false;    //默认设备没有订阅消息，有一个告警开关开了，就算订阅消息了
                // The loop index j is used as the channel number for the update, so the parser's
                // channel order decides which stored channel is written; a device with no parsed
                // channels skips the loop and keeps its subscription flag.
                for (int j = 0; j < channels.size(); j++) {
                    ChannelDao.getInstance(mContext, mUserName).updateChannelAlarm(oldDevice.getSN(), j, channels.get(j).getAlarmTypes());
                    // checkAlarmState keeps the "1" write to at most one per device, made at the
                    // first channel that has types.
                    if (channels.get(j).getAlarmTypes().size() != 0 && !checkAlarmState) {
                        //有一个通道不为空，则认为订阅了此设备
                        oldDevice.setAlarmSunscription("1");
                        DeviceDao.getInstance(mContext, mUserName).updateDevice(oldDevice);
                        checkAlarmState = true;
                    }
                    // "0" is written only at the last channel and only when no earlier channel had
                    // types; for example, three empty channels give a single "0" write at j=2.
                    if (j == channels.size() - 1 && !checkAlarmState) {
                        //遍历所有的通道，没有一个有告警消息,并且订阅开关不是最后pushInfo这个设备的数据
                        oldDevice.setAlarmSunscription("0");
                        DeviceDao.getInstance(mContext, mUserName).updateDevice(oldDevice);
                    }
                }
            }
        }
    }
    //Paas平台的设备获取告警配置
    private void getPaaSDevAlarmConfig(List<DeviceEntity> paasDevList) {
        if (paasDevList == null || paasDevList.size() == 0) {
            return;
        }
        for (DeviceEntity device : paasDevList) {
            JSONObject requestJson = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // Channels come from the local database, so only channels already stored are queried
            // and updated.
            List<ChannelEntity> channels=ChannelDao.getInstance(mContext, mUserName).getChannelListBySN(device.getSN());
            try {
                for (ChannelEntity channel : channels) {
                    JSONObject object = new JSONObject();
                    // Each channel entry always asks for motionDetect and adds headerDetect when
                    // the device's ability string contains "HeaderDetect"; an ability of
                    // "HeaderDetect,X" gives ["motionDetect","headerDetect"].
                    object.put("channleId", channel.getNum());
                    JSONArray array = new JSONArray();
                    array.put("motionDetect");
                    if(device.getAbility() != null && device.getAbility().contains("HeaderDetect")) {
                        array.put("headerDetect");
                    }
                    object.put("type", array);
                    jsonArray.put(object);
                }
                requestJson.put("channels", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
                // A failure while building the JSON skips this device without making a network
                // call.
                continue;
            }
            String paasResult = Easy4IpComponentApi.instance().GetDeviceAbilityStatus(device.getSN(), requestJson.toString());
            SparseArray<List<String>> alarmConfigs = new SparseArray<>();//key为通道号，value为报警信息
            try {
                // Any parse error or missing key in the reply lands in the catch below and leaves
                // this device's stored alarms as they were.
                JSONObject jsonObject = new JSONObject(paasResult);
                int result = jsonObject.getInt("Result");
                // Stored data changes only when Result is 20000; any other code leaves the
                // channels and the subscription flag untouched.
                if (result == 20000) {
                    JSONArray array = jsonObject.getJSONArray("channels");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject alarmConfig = array.getJSONObject(i);
                        int channelID = alarmConfig.getInt("channelId");
                        JSONArray alarmDetail = alarmConfig.getJSONArray("detail");
                        for (int j = 0; j < alarmDetail.length(); j++) {
                            JSONObject alarmState = alarmDetail.getJSONObject(j);
                            // Only entries whose enable field is "on" count; an enabled entry with
                            // an empty type still creates the channel's list but adds nothing to
                            // it.
                            if (alarmState.getString("enable").equals("on")) {
                                String alarmType = alarmState.getString("type");
                                if (alarmConfigs.get(channelID) == null) {
                                    List<String> ats = new ArrayList<>();
                                    alarmConfigs.put(channelID, ats);
                                }
                                if(!"".equals(alarmType)){
                                    List<String> ats = alarmConfigs.get(channelID);
                                    ats.add(alarmType);
                                    alarmConfigs.put(channelID, ats);
                                }
                            }
                        }
                    }
                    boolean checkAlarmState = false;    //默认设备没有订阅消息，有一个告警开关开了，就算订阅消息了
                    for (int i = 0; i < channels.size(); i++) {
                        ChannelEntity channel = channels.get(i);
                        // Channels missing from the reply get a new empty list, so their stored
                        // alarm types are cleared rather than kept.
                        List<String> ats = alarmConfigs.get(channel.getNum(), new ArrayList<String>());
                        channel.setAlarmTypes(ats);
                        // Unlike the batch path, the real channel number keys this update, not the
                        // loop index.
                        ChannelDao.getInstance(mContext, mUserName).updateChannelAlarm(device.getSN(),channel.getNum(),ats);
                        if (channels.get(i).getAlarmTypes().size()!=0&&!checkAlarmState) {
                            //有一个通道不为空，则认为订阅了此设备
                            device.setAlarmSunscription("1");
                            DeviceDao.getInstance(mContext, mUserName).updateDevice(device);
                            checkAlarmState = true;
                        }
                        // Same end-of-loop rule as the batch path, and a device with no stored
                        // channels gets no flag write.
                        if (i == channels.size() - 1 && !checkAlarmState) {
                            //遍历所有的通道，没有一个有告警消息,并且订阅开关不是最后pushInfo这个设备的数据
                            device.setAlarmSunscription("0");
                            DeviceDao.getInstance(mContext, mUserName).updateDevice(device);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
