package com.mm.android.playmodule.talker;

/**
 * Which device (and channel) an RTSP talker talks to through the cloud relay, and how:
 * deviceType "device"/"channel", talkType "talk"/"call".
 */
public class RTSPExtInfo {
    private int channelId;
    private boolean forceMts;
    private int subtype;
    private String deviceSN;
    private String deviceType;
    private String talkType;

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setForceMts(boolean forceMts) {
        this.forceMts = forceMts;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setTalkType(String talkType) {
        this.talkType = talkType;
    }
}
