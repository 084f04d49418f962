/*
 * Turns a locally added device into the string fields the cloud account stores for it. The
 * constructor maps numeric codes to names and encrypts the sensitive values through
 * Easy4IpComponentApi. Room names and soundOnly are set only through setters. The other fields are
 * fixed once the constructor returns.
 */
package com.mm.android.mobilecommon.entity;

import com.mm.easy4IpApi.Easy4IpComponentApi;

/**
 * A locally added device as it is kept in the cloud account for synchronizing (user, password,
 * address and did encrypted).
 */
public class LocalDeviceToCloudEntity {
    /**
     * Fields the constructor does not reach stay null; for example deviceSN is null for an IP
     * device.
     */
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
     * A local device as the cloud keeps it, the way LocalDeviceListTask reads it back: the did (the
     * device's address or serial) encrypted with the account name, user, password and address
     * encrypted with the did. The last three values are not kept.
     */
    public LocalDeviceToCloudEntity(String userName, int deviceType, int type, String ip, String port, String user,
                                    String password, String name, int channelCount, int previewType, int playbackType,
                                    int reserved, String reserved1, String reserved2) {
        Easy4IpComponentApi api = Easy4IpComponentApi.instance();
        did = api.AesEncrypt(userName, ip);
        // type 1 gives "DOOR" and 2 gives "ALARM". Any other value, such as 0 or 3, gives "VIDEO".
        moduleType = type == 1 ? "DOOR" : type == 2 ? "ALARM" : "VIDEO";
        deviceName = name;
        devicePort = port;
        deviceUser = api.AesEncrypt(ip, user);
        devicePassword = api.AesEncrypt(ip, password);
        // The two codes differ: preview 0 means main stream, while playback 1 means main stream.
        // So previewType 1 and playbackType 0 both give "StreamExtra".
        this.previewType = previewType == 0 ? "StreamMain" : "StreamExtra";
        this.playbackType = playbackType == 1 ? "StreamMain" : "StreamExtra";
        // deviceType picks the add type and which single address field holds ip. The IP and both
        // DDNS kinds store ip encrypted with itself; the two P2P kinds store it plainly as the
        // serial. Any value not listed, such as 1 or 5, falls to "QuickDDNS".
        switch (deviceType) {
            case 3:
                deviceAddType = "IP";
                deviceIp = api.AesEncrypt(ip, ip);
                break;
            case 4:
                deviceAddType = "P2P";
                deviceSN = ip;
                break;
            case 0:
                deviceAddType = "P2POverSea";
                deviceSN = ip;
                break;
            case 2:
                deviceAddType = "DahuaDDNS";
                deviceDdnsDomain = api.AesEncrypt(ip, ip);
                break;
            default:
                deviceAddType = "QuickDDNS";
                deviceDdnsDomain = api.AesEncrypt(ip, ip);
                break;
        }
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

    /**
     * Room names are not constructor arguments; they are set afterwards and stored as given,
     * unencrypted.
     */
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
