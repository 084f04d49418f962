package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * A device or cloud record, as the cloud services hand it over.
 */
public class RecordInfo implements Serializable {
    /** The kinds of records asked for, with the name the services use. */
    public enum RecordEventType {
        All("all"), CloudAlarmMsg("alarm"), CloudHeaderDetect("humanDetect"), SaasDeviceAll("all");

        private final String description;

        RecordEventType(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    private long id;
    private String channelIndex;
    private String deviceSnCode;
    private RecordEventType recordEventType;
    public String region;
    private String cloudUrl;
    private int encryptMode;
    private long startTime;
    private long endTime;
    private String username;
    private String password;

    public long getId() {
        return id;
    }

    public String getRegion() {
        return region;
    }

    public String getChannelIndex() {
        return channelIndex;
    }

    public String getDeviceSnCode() {
        return deviceSnCode;
    }

    public RecordEventType getRecordEventType() {
        return recordEventType;
    }

    public String getCloudUrl() {
        return cloudUrl;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    /** Not 0: the record is encrypted with the device's record password. */
    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    /** ms since 1970. */
    public long getStartTime() {
        return startTime;
    }

    /** ms since 1970. */
    public long getEndTime() {
        return endTime;
    }

    /** The cloud names its records by id, kind and address (the SaaS module fills them). */
    public void setId(long id) {
        this.id = id;
    }

    public void setRecordEventType(RecordEventType recordEventType) {
        this.recordEventType = recordEventType;
    }

    public void setCloudUrl(String cloudUrl) {
        this.cloudUrl = cloudUrl;
    }

    public void setChannelIndex(String channelIndex) {
        this.channelIndex = channelIndex;
    }

    public void setDeviceSnCode(String deviceSnCode) {
        this.deviceSnCode = deviceSnCode;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /** The device account a device record is played with. */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
