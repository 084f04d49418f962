package com.mm.android.unifiedapimodule.record;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.RecReqParams;

/**
 * The record provider.
 */
public interface IRecord extends IBaseProvider {
    /** Asks for a device's records in pages; the handler gets each page (QueryInBatchHandler). */
    void getDeviceRecords(RecReqParams recReqParams, Handler handler);

    int getDeviceRecordReqCount();
}
