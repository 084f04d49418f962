/*
 * Fetches the alarm box's arm schedule over an existing login and reports it to a listener. doTask
 * fills the single schedule struct that was created with the task, using the login handle it
 * receives. onPostExecute then passes that same struct along with the result code, so the listener
 * gets it even when the read failed and it holds only its constructed values.
 */
package com.mm.buss.alarmbox;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.base.BaseTask;
import com.mm.db.Device;

/**
 * Reads the box's arm schedule (config type 2600), the counterpart of SetAlarmBoxScheduleTask.
 */
public class GetAlarmBoxScheduleTask extends BaseTask {

    private OnGetAlarmBoxScheduleListener mListener;
    /**
     * Created with the task and filled in place by GetConfig; the listener receives this same
     * reference.
     */
    private NET_CFG_ARMSCHEDULE_INFO mAlarmScheduleInfo = new NET_CFG_ARMSCHEDULE_INFO();

    /**
     * Timeout passed to GetConfig for this read.
     */
    private static final int GETTING_ALARM_BOX_SCHEDULE_TIMEOUT = 5000;

    public interface OnGetAlarmBoxScheduleListener {
        public void onGetAlarmBoxScheduleResult(int result, NET_CFG_ARMSCHEDULE_INFO alarmScheduleInfo);
    }

    public GetAlarmBoxScheduleTask(Device device, OnGetAlarmBoxScheduleListener listener) {
        mLoginDevice = device;
        mListener = listener;
    }

    /**
     * Returns 0 on success, otherwise the SDK's last error code.
     */
    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        // 2600: arm schedule config type
        return INetSDK.GetConfig(loginHandle.handle, 2600, -1, mAlarmScheduleInfo,
                GETTING_ALARM_BOX_SCHEDULE_TIMEOUT, null) ? 0 : INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            mListener.onGetAlarmBoxScheduleResult(integer, mAlarmScheduleInfo);
        }
    }
}
