/*
 * Sends one clear-alarm control command to the device on the login handle doTask is given.
 * onPostExecute hands the outcome to the listener: 0 when ControlDevice succeeds, otherwise
 * INetSDK's last error code.
 */
package com.mm.buss.alarmbox;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.base.BaseTask;
import com.mm.db.Device;

/**
 * Silences the alarm an alarm box is sounding.
 */
public class CancelMessageAlarm extends BaseTask {

    /** control type: clear the box's sounding alarm */
    private static final int CTRLTYPE_CLEAR_ALARM = 0x101;

    private OnCancelMessageAlarmListener mListener;

    public interface OnCancelMessageAlarmListener {
        void onCancelMessageAlarmResult(int resultCode);
    }

    /**
     * mLoginDevice is the inherited BaseTask field naming the device the task works on.
     */
    public CancelMessageAlarm(Device device, OnCancelMessageAlarmListener listener) {
        mLoginDevice = device;
        mListener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        return INetSDK.ControlDevice(loginHandle.handle, CTRLTYPE_CLEAR_ALARM, null, 5000)
                ? 0 : INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer integer) {
        // The listener may be null, in which case the result is dropped.
        if (mListener != null) {
            mListener.onCancelMessageAlarmResult(integer);
        }
    }
}
