/*
 * Holds the identity of the selected play window: device id and serial, channel number and id,
 * camera type and the window info from the play manager. getDeviceId and getChannelId turn an
 * empty or "null" id into "0" and store it back. setWindowChannelInfo copies the current channel
 * id, device id and serial into expandAttribute under the window's index, so set the ids before
 * calling it.
 */
package com.mm.android.playmodule.helper;

import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * Description 选中窗口的信息
 */

public class WindowInfo {

    public enum CameraType {
        direct,// 直连
        rtsp,// rtsp
        file,// 文件
        cloud, // 云存储
    }

    String deviceId = "0";
    String deviceSn = "0";

    int channelNum = -1;
    String channelId = "0";

    CameraType cameraType = CameraType.direct;// 相机类型查看枚举类(CameraType)
    WindowChannelInfo windowChannelInfo; // 播放管理模块回调的窗口信息。
    /**
     * 扩展属性, 按窗口索引保存通道和设备信息.<br/>
     */
    HashMap<Integer, Hashtable<String, Object>> expandAttribute = new HashMap<>();

    public WindowInfo() {

    }

    public String getDeviceId() {
        // Writes the default back into the field, so after this call the field itself holds "0".
        if (TextUtils.isEmpty(deviceId) || deviceId.equalsIgnoreCase("null")) {
            deviceId = "0";
        }
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public String getChannelId() {
        if (TextUtils.isEmpty(channelId) || channelId.equalsIgnoreCase("null")) {
            channelId = "0";
        }
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    public WindowChannelInfo getWindowChannelInfo() {
        return windowChannelInfo;
    }

    public void setWindowChannelInfo(WindowChannelInfo windowChannelInfo) {
        this.windowChannelInfo = windowChannelInfo;
        // The table is a snapshot: later setter calls do not change entries already stored. The
        // raw fields are read, not the normalizing getters, so a "null" string is stored as is.
        // Hashtable refuses null values, so all three fields must be non-null here.
        Hashtable<String, Object> hashtable = new Hashtable<>();
        hashtable.put("channel_id", channelId);
        hashtable.put("device_id", deviceId);
        hashtable.put("device_sn", deviceSn);
        // windowChannelInfo must be non-null. Calling this again for the same window index
        // replaces that window's earlier entry.
        expandAttribute.put(windowChannelInfo.getWinIndex(), hashtable);
    }

    public HashMap<Integer, Hashtable<String, Object>> getExpandAttribute() {
        return expandAttribute;
    }
}
