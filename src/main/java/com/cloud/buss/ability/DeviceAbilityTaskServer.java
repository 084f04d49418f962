/*
 * Starts one AsyncTask per request to read or write device and channel ability states. Each method
 * builds a new task from the caller's listener, serial number and arguments and executes it. The
 * work runs in doInBackground and the result reaches the listener in onPostExecute, so every
 * method returns at once without a result.
 */
package com.cloud.buss.ability;

import java.util.HashMap;
import java.util.List;

public class DeviceAbilityTaskServer {
    /**
     * Created on the first instance() call; the class holds no other state, so every call returns
     * the same object.
     */
    private static DeviceAbilityTaskServer mInstance;
    public static DeviceAbilityTaskServer instance() {
        if (mInstance == null) {
            mInstance = new DeviceAbilityTaskServer();
        }

        return mInstance;
    }

    public void getDeviceCapabilitySet(GetDeviceCapabilitySetTask.GetDeviceCapabilitySetListener listener, String SN, String channelId) {
        GetDeviceCapabilitySetTask task = new GetDeviceCapabilitySetTask(listener, SN, channelId);
        // The tasks' doInBackground ignores the "" argument. A new task is built on each call
        // because an AsyncTask instance can be executed only once.
        task.execute("");
    }

    public void getChannelAblityStatus(GetChannelAbilityStatusTask.GetChannelAbilityStatusListener listener, String SN, HashMap<Integer, String> channelAbilityList) {
        GetChannelAbilityStatusTask task = new GetChannelAbilityStatusTask(listener, SN, channelAbilityList);
        task.execute("");
    }

    public void getDeviceAblityStatus(GetDeviceAbilityStatusTask.GetDeviceAbilityStatusListener listener, String SN, List<String> deviceAbilityList) {
        GetDeviceAbilityStatusTask task = new GetDeviceAbilityStatusTask(listener, SN, deviceAbilityList);
        task.execute("");
    }

    public void setDeviceAblityStatus(SetDeviceAbilityStatusTask.SetDeviceAbilityStatusListener listener, String SN, HashMap<String, Boolean> map) {
        SetDeviceAbilityStatusTask task = new SetDeviceAbilityStatusTask(listener, SN, map);
        task.execute("");
    }

    public void setChannelAblityStatus(SetChannelAbilityStatusTask.SetChannelAbilityStatusListener listener, String SN, int channelId, HashMap<String, Boolean> map) {
        SetChannelAbilityStatusTask task = new SetChannelAbilityStatusTask(listener, SN, channelId, map);
        task.execute("");
    }

    // Sets ability states for several channels in one request
    public void setChannelListAblityStatus(SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener listener, String SN, HashMap<Integer, HashMap<String, Boolean>> map) {
        SetChannelListAbilityStatusTask task = new SetChannelListAbilityStatusTask(listener, SN, map);
        task.execute("");
    }

    /**
     * 获取人形识别告警状态,支持多个通道获取
     */
    public void getHumanDetectStatus(GetHumanDetectStatusTask.HumanDetectStatusListener listener, String SN, HashMap<Integer, List<String>> abilitites){
       // The task sends only the keys of abilitites, the channel numbers; it never reads the
       // listed ability names.
       GetHumanDetectStatusTask task = new GetHumanDetectStatusTask(listener, SN, abilitites);
       task.execute("");
     }

    /**
     * 设置人形识别告警状态-仅支持设备配置
     */
    public void setHumanDetectStatus(SetHumanDetectStatusTask.SetHumanDetectListener listener, String SN, boolean isOpen){
        SetHumanDetectStatusTask manager = new SetHumanDetectStatusTask(listener, SN, isOpen);
        manager.execute("");
    }


}
