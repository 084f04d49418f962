package com.mm.android.mobilecommon.entity;

/**
 * A record query, as the cloud services hand it over: a device's channel, a time span (ms) and
 * the kind of record.
 */
public class RecReqParams {
    private String deviceSn;
    private int channelNum;
    private long startTime;
    private long endTime;
    private String recordEventType;

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setRecordEventType(String recordEventType) {
        this.recordEventType = recordEventType;
    }
}
