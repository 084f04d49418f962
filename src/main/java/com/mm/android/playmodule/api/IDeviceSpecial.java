/*
 * Declares the special-function calls a play screen can make: auto-track and PTZ control on a
 * window given by WindowInfo, a record fetch over a date range and channel, and calls that check,
 * remove and clear query tasks.
 */
package com.mm.android.playmodule.api;

import android.content.Context;

import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.WindowInfo;

import java.util.Date;

/**
 * 特殊功能业务
 */
public interface IDeviceSpecial {

    void autoTrackControl(int action, WindowInfo windowInfo);

    /**
     * 控制云台
     */
    void ptzControl(PTZDispatcher.PtzOperationType action, boolean isPtz3D, WindowInfo windowInfo, boolean isSpeed);

    void fetchDeviceRecord(int source, Date beginTime, Date endTime, int timecount, int channel);

    void recordPreAction(String queryTaskId, int totalDate, Context context);

    boolean isQuery(int mPlayIndex);

    void removeQueryTask(int autoOpenQueue);

    void clearQueryTask();
}
