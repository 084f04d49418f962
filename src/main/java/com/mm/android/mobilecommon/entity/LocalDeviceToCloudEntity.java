package com.mm.android.mobilecommon.entity;

import com.mm.easy4IpApi.Easy4IpComponentApi;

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

    /**
     * A local device as the cloud keeps it: the did (address and port) encrypted with the account
     * name, user, password and address encrypted with the did, the serial of a P2P device in
     * plain text. deviceType is how it is reached (3 IP, 4 and 0 P2P, 1 and 2 DDNS), type its kind
     * (1 door, 2 alarm box, else camera).
     */
    public LocalDeviceToCloudEntity(String userName, int deviceType, int type, String ip, String port, String user,
                                    String password, String name, int channelCount, int previewType,
                                    int playbackType, int soundOnly, String roomName, String showRoomName) {
        Easy4IpComponentApi api = Easy4IpComponentApi.instance();
        String plainDid = ip + ":" + port;
        this.did = api.AesEncrypt(userName, plainDid);
        this.moduleType = type == 1 ? "DOOR" : type == 2 ? "ALARM" : "CCTV";
        this.deviceName = name;
        this.devicePort = port;
        this.deviceUser = api.AesEncrypt(plainDid, user);
        this.devicePassword = api.AesEncrypt(plainDid, password);
        this.previewType = previewType == 0 ? "StreamMain" : "StreamExtra";
        this.playbackType = playbackType == 1 ? "StreamMain" : "StreamExtra";
        switch (deviceType) {
            case 4:
                this.deviceAddType = "P2P";
                this.deviceSN = ip;
                break;
            case 0:
                this.deviceAddType = "P2POverSea";
                this.deviceSN = ip;
                break;
            case 1:
            case 2:
                this.deviceAddType = deviceType == 1 ? "QuickDDNS" : "DDNS";
                this.deviceDdnsDomain = api.AesEncrypt(plainDid, ip);
                break;
            default:
                this.deviceAddType = "IP";
                this.deviceIp = api.AesEncrypt(plainDid, ip);
                break;
        }
        this.soundOnly = soundOnly == 0 ? "false" : "true";
        this.roomName = roomName;
        this.showRoomName = showRoomName;
    }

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
