// Stand-in for the play SDK (com.android.dahua.dhplaycomponent): a renderer with no decoder.
// Where a cloud record lies (device, channel, record and its address).
package com.android.dahua.dhplaycomponent.camera.inner;

public class M3uExtInfo {
    private int channelId;
    private String deviceSN;
    private String recordId;
    private Object recordType;
    private String region;
    private String recordPath;

    public int getChannelId() { return channelId; }
    public void setChannelId(int channelId) { this.channelId = channelId; }
    public String getDeviceSN() { return deviceSN; }
    public void setDeviceSN(String deviceSN) { this.deviceSN = deviceSN; }
    public void setRecordId(String recordId) { this.recordId = recordId; }
    public String getRecordId() { return recordId; }
    public void setRecordType(Object recordType) { this.recordType = recordType; }
    public void setRegion(String region) { this.region = region; }
    public void setRecordPath(String recordPath) { this.recordPath = recordPath; }
    public String getRecordPath() { return recordPath; }
}
