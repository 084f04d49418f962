/*
 * Holds one push subscription as plain fields. The six-argument constructor fills everything
 * except id, which PushManager sets separately after reading a row.
 */
package com.mm.db;

/**
 * One row of the pushs table: a push subscription of a channel for one alarm type.
 */
public class PushItem {

    /**
     * Stays 0 after the six-argument constructor. insertPushItem does not write it, and
     * getPushItemsByDid sets it from the row.
     */
    private int id;
    private int channelId;
    private int deviceId;
    private String uid;
    private String type;
    /**
     * An int kept separately from the text type field; it is stored in the pushtype column.
     */
    private int pushType;
    /**
     * A long, written to periodtime and read back with getLong, so it is not cut to an int.
     */
    private long periodTime;

    public PushItem() {
    }

    public PushItem(int channelId, int deviceId, String uid, String type, int pushType, long periodTime) {
        this.channelId = channelId;
        this.deviceId = deviceId;
        this.uid = uid;
        this.type = type;
        this.pushType = pushType;
        this.periodTime = periodTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public long getPeriodTime() {
        return periodTime;
    }

    public void setPeriodTime(long periodTime) {
        this.periodTime = periodTime;
    }
}
