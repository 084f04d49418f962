package com.mm.android.direct.cloud.manager;

import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;

import java.util.List;

/**
 * Record queries and PTZ for one device, through the SaaS service or the device itself.
 */
public interface IUnifiedLogic {
    List<RecordInfo> getDeviceRecord(RecReqParams recReqParams, List<RecordInfo> recordList, int everyNum) throws Exception;

    List<RecordInfo> getDeviceRecord(RecReqParams recReqParams, List<RecordInfo> recordList) throws Exception;

    void controlPtz(PtzReqParams ptzReqParams) throws Exception;
}
