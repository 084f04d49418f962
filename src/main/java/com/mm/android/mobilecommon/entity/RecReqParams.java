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
    private int count;
    private int limit;
    private String type;
    private int platform;
    private String recordToken;
    private long handle;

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

    public int getChannelNum() {
        return channelNum;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    /** The record an alarm message names, if any. */
    public String getRecordToken() {
        return recordToken;
    }

    public void setRecordToken(String recordToken) {
        this.recordToken = recordToken;
    }

    /** The device login the query runs on (device records). */
    public long getHandle() {
        return handle;
    }

    public void setHandle(long handle) {
        this.handle = handle;
    }
}
