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

    public long getId() {
        return id;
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

    /** ms since 1970. */
    public long getStartTime() {
        return startTime;
    }

    /** ms since 1970. */
    public long getEndTime() {
        return endTime;
    }
}
