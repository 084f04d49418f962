package com.mm.android.mobilecommon.entity;

/**
 * A locally added device as it is kept in the cloud account for synchronizing (user, password,
 * address and did encrypted).
 */
public class LocalDeviceToCloudEntity {
    private String did;
    private String moduleType;
    private String deviceName;
    private String devicePort;
    private String deviceUser;
    private String devicePassword;
    private String previewType;
    private String playbackType;
    private String deviceAddType;
    private String deviceIp;
    private String deviceSN;
    private String deviceDdnsDomain;
    private String roomName;
    private String showRoomName;
    private String soundOnly;

    public String getDid() {
        return did;
    }

    public String getModuleType() {
        return moduleType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDevicePort() {
        return devicePort;
    }

    public String getDeviceUser() {
        return deviceUser;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public String getPreviewType() {
        return previewType;
    }

    public String getPlaybackType() {
        return playbackType;
    }

    public String getDeviceAddType() {
        return deviceAddType;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public String getDeviceDdnsDomain() {
        return deviceDdnsDomain;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getShowRoomName() {
        return showRoomName;
    }

    public void setShowRoomName(String showRoomName) {
        this.showRoomName = showRoomName;
    }

    public void setSoundOnly(String soundOnly) {
        this.soundOnly = soundOnly;
    }
}
