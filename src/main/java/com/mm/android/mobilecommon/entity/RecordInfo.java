package com.mm.android.mobilecommon.entity;

/**
 * A device or cloud record, as the cloud services hand it over.
 */
public class RecordInfo {
    /** The kinds of records asked for. */
    public enum RecordEventType {
        All, CloudAlarmMsg, CloudHeaderDetect, SaasDeviceAll
    }
}
