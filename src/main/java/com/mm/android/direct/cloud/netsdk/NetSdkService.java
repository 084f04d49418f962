/*
 * Turns the app's record and PTZ requests into device SDK calls on an already logged-in handle,
 * which every method takes from its request object. A record query converts the request's
 * millisecond window into the SDK's time structure, collects the SDK's file entries, and appends
 * one RecordInfo per file with its times back in milliseconds. PTZ maps the request's direction
 * onto an SDK command number and forwards its stop flag. The one shared instance comes from
 * getInsance, and the object keeps no per-call state.
 */
package com.mm.android.direct.cloud.netsdk;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.buss.commonmodule.queryrecord.QueryRecordByTypeServer;
import com.mm.logic.utility.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Record queries and PTZ on a logged-in device, through the device SDK.
 */
public class NetSdkService {
    /** SetDeviceMode's mode for the stream type records are searched in. */
    private static final int MODE_RECORD_STREAM = 6;

    private static NetSdkService sInstance;

    /**
     * Lazily creates the shared instance; synchronized so that two first callers cannot build two.
     */
    public static synchronized NetSdkService getInsance() {
        if (sInstance == null) {
            sInstance = new NetSdkService();
        }
        return sInstance;
    }

    public void changeRecordMode(long handle, int type) {
        INetSDK.SetDeviceMode(handle, MODE_RECORD_STREAM, type);
    }

    /**
     * Adds the channel's record files between the request's start and end (ms) to recordList;
     * 1 when the device answered, 0 when it did not.
     */
    public int queryDeviceRecordFile(RecReqParams recReqParams, List<RecordInfo> recordList) {
        List<NET_RECORDFILE_INFO> files = new ArrayList<>();
        // Entries already in files are converted even when the query reports failure, and
        // recordList is only appended to, never cleared.
        boolean ok = QueryRecordByTypeServer.instance().queryRecordFiles(files, recReqParams.getHandle(),
                recReqParams.getChannelNum(), netTime(recReqParams.getStartTime()), netTime(recReqParams.getEndTime()), -1);
        for (NET_RECORDFILE_INFO file : files) {
            RecordInfo info = new RecordInfo();
            info.setDeviceSnCode(recReqParams.getDeviceSn());
            info.setChannelIndex(String.valueOf(recReqParams.getChannelNum()));
            // NetTimeToSecode gives seconds, and times 1000 makes the milliseconds RecordInfo
            // holds, so a file starting 90 s into the epoch becomes 90000.
            info.setStartTime(TimeUtils.NetTimeToSecode(file.starttime) * 1000);
            info.setEndTime(TimeUtils.NetTimeToSecode(file.endtime) * 1000);
            recordList.add(info);
        }
        return ok ? 1 : 0;
    }

    /** A move runs until a stop; the speed is the middle step. */
    public void ptzControl(PtzReqParams ptzReqParams) {
        boolean stop = ptzReqParams.getOperation() == PtzReqParams.Operation.Stop;
        // A request without a direction sends command 0, the same number as Up.
        int command = ptzReqParams.getDirection() == null ? 0 : command(ptzReqParams.getDirection());
        INetSDK.SDKPTZControl(ptzReqParams.getHandle(), ptzReqParams.getChannelNum(), command, (byte) 0, (byte) 4, (byte) 0, stop);
    }

    private static int command(PtzReqParams.Direction direction) {
        switch (direction) {
            case Up: return 0;
            case Down: return 1;
            case Left: return 2;
            case Right: return 3;
            case ZoomOut: return 4;
            case ZoomIn: return 5;
            case Left_up: return 32;
            case Right_up: return 33;
            case Left_down: return 34;
            // Right_down and any direction not listed above fall here.
            default: return 35;
        }
    }

    private static NET_TIME netTime(long millis) {
        // Calendar.getInstance uses the phone's default time zone, so the millisecond value is
        // turned into that zone's date and time fields.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return TimeUtils.Calendar2NetTime(calendar);
    }
}
