// Stand-in for the play SDK (com.android.dahua.dhplaycomponent): a renderer with no decoder.
// Which device and channel an RTSP (cloud) camera asks the cloud relay for.
package com.android.dahua.dhplaycomponent.common;

public class RtspExtInfo {
    private int channelId;
    private String deviceSN;
    private boolean forceMts;
    private boolean opt;
    private int streamType;
    private boolean useRep;
    private int beginTime;
    private int endTime;

    public int getChannelId() { return channelId; }
    public void setChannelId(int channelId) { this.channelId = channelId; }
    public String getDeviceSN() { return deviceSN; }
    public void setDeviceSN(String deviceSN) { this.deviceSN = deviceSN; }
    public void setForceMts(boolean forceMts) { this.forceMts = forceMts; }
    public void setOpt(boolean opt) { this.opt = opt; }
    public int getStreamType() { return streamType; }
    public void setStreamType(int streamType) { this.streamType = streamType; }
    public void setUseRep(boolean useRep) { this.useRep = useRep; }
    public int getBeginTime() { return beginTime; }
    public void setBeginTime(int beginTime) { this.beginTime = beginTime; }
    public int getEndTime() { return endTime; }
    public void setEndTime(int endTime) { this.endTime = endTime; }
}
