package com.mm.db;

import com.cloud.db.entity.DeviceEntity;

import java.io.Serializable;

/**
 * One row of the local devices table. type: 0 cctv, 1 door (vto), 2 alarm device, 3 alarm box.
 * deviceType is the login mode: 0/4/5 P2P serial in ip, 1/2 DDNS domain, 3 IP or domain.
 */
public class Device implements Serializable {

    private int id;
    private String deviceName = "";
    private String ip = "";
    private String port = "";
    private String userName = "";
    private String passWord = "";
    private String uid = "";
    private int type;
    private int deviceType = 3;
    private int channelCount;
    private int previewType = 1;
    private int playbackType = 2;
    private boolean isAlarm;
    private boolean supportPreview;
    private boolean hasVTO;
    private int fromCloudLocal;
    private boolean check;
    private DeviceEntity cloudDevice;

    /**
     * Whether the serial belongs to the device family that logs in by serial with its own port
     * (login type 3, port 35000 by default). No rule telling such serials apart is known here,
     * so every serial is treated as an ordinary P2P serial.
     */
    public static boolean isOzDevice(String sn) {
        return false;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public int getPreviewType() {
        return previewType;
    }

    public void setPreviewType(int previewType) {
        this.previewType = previewType;
    }

    public int getPlaybackType() {
        return playbackType;
    }

    public void setPlaybackType(int playbackType) {
        this.playbackType = playbackType;
    }

    public boolean isAlarm() {
        return isAlarm;
    }

    public void setAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    public boolean isSupportPreview() {
        return supportPreview;
    }

    public void setSupportPreview(boolean supportPreview) {
        this.supportPreview = supportPreview;
    }

    public boolean isHasVTO() {
        return hasVTO;
    }

    public void setHasVTO(boolean hasVTO) {
        this.hasVTO = hasVTO;
    }

    /**
     * 1 when the local row was made from a cloud device (devices.isCloudLocal).
     */
    public int getFromCloudLocal() {
        return fromCloudLocal;
    }

    public void setFromCloudLocal(int fromCloudLocal) {
        this.fromCloudLocal = fromCloudLocal;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * The cloud device this one was made from (DeviceEntity.toDevice), or null for a local one.
     */
    public DeviceEntity getCloudDevice() {
        return cloudDevice;
    }

    public void setCloudDevice(DeviceEntity cloudDevice) {
        this.cloudDevice = cloudDevice;
    }

    public boolean isFromCloud() {
        return cloudDevice != null;
    }
}
