package com.mm.android.direct.cloud.devicemanager.mInterface;

import android.app.Activity;

/**
 * The summer-time window screen as CloudDeviceSumTimeController drives it.
 */
public interface ICloudDeviceSumTimeView {
    void titleBack();

    void returnSumTime();

    /** which: 0 edits the "from" time, 1 the "to" time. */
    void startActivityforResult(Activity activity, int which);

    String getStartTime();

    String getEndTime();

    void showToastInfoByView(String msg, int errorCode);
}
