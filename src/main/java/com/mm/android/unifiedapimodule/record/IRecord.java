/*
 * Declares the record provider's queries and deletions for device, cloud and private-cloud
 * recordings, their month masks, message records, alarm images and compressed records. Every call
 * except the two count getters takes a Handler and returns nothing, so its result arrives later as
 * messages on that handler.
 */
package com.mm.android.unifiedapimodule.record;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;

import java.util.List;

/**
 * The record provider.
 */
public interface IRecord extends IBaseProvider {
    /** Asks for a device's records in pages; the handler gets each page (QueryInBatchHandler). */
    void getDeviceRecords(RecReqParams recReqParams, Handler handler);

    /**
     * Returns its count directly, with no handler.
     */
    int getDeviceRecordReqCount();

    void getCloudRecords(RecReqParams recReqParams, Handler handler);

    void asynDeleteCloudRecords(List recordIds, String deviceId, String channelId, RecordInfo.RecordEventType type, Handler handler);

    void asynDeleteCloudRecordBatch(String deviceId, String channelIndex, RecordInfo.RecordEventType type, long beginTime, long endTime, Handler handler);

    /**
     * The month queries take a device serial code, a year and a month; the private-cloud variant
     * takes no channel.
     */
    void getDeviceRecordMask(String deviceSnCode, String channelIndex, int year, int month, Handler handler);

    void getCloudRecordMask(String deviceSnCode, String channelIndex, int year, int month, RecordInfo.RecordEventType type, Handler handler);

    void getPrivateCloudRecords(RecReqParams recReqParams, Handler handler);

    void getPrivateCloudRecordMask(String deviceSnCode, int year, int month, Handler handler);

    void queryMessageRecord(String deviceSnCode, String channelIndex, long beginTime, long endTime, RecordInfo.RecordEventType type, Handler handler);

    void asynGetVideoMsgById(long id, Handler handler);

    void asynMessageRecord(RecReqParams recReqParams, RecordInfo.RecordEventType type, Handler handler);

    /**
     * Overloads the id query above with a full request object in place of a bare id.
     */
    void asynGetVideoMsgById(RecReqParams recReqParams, Handler handler);

    void getAlarmImageList(String deviceId, String channelId, String alarmTime, Handler handler);

    int getCloudRecordReqCount();

    void queryCompressedRecordsAsync(String deviceId, String channelId, Handler handler);
}
