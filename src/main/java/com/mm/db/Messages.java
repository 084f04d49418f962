/*
 * Holds one alarm message as plain fields with getters and setters. MessagesManager maps these
 * fields to and from the messages table columns.
 */
package com.mm.db;

import java.io.Serializable;

/**
 * One row of the messages table: an alarm message received for a device channel.
 */
public class Messages implements Serializable {

    /**
     * This is the row key. It is filled on read and used by updateMessage to choose the row, but
     * toValues never writes it, so setting it on a new message has no effect on insert.
     */
    private int id;
    private String deviceName;
    private String deviceSN;
    private int channelNum;
    private String alarmTime;
    private String alarmType;
    private String uid;
    /**
     * Stored as the integer 1 or 0. On read, any stored value other than 1 becomes false.
     */
    private boolean checked;
    private String means;
    private int areaNo;
    private int zoneNo;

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

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getMeans() {
        return means;
    }

    public void setMeans(String means) {
        this.means = means;
    }

    public int getAreaNo() {
        return areaNo;
    }

    public void setAreaNo(int areaNo) {
        this.areaNo = areaNo;
    }

    public int getZoneNo() {
        return zoneNo;
    }

    public void setZoneNo(int zoneNo) {
        this.zoneNo = zoneNo;
    }
}
