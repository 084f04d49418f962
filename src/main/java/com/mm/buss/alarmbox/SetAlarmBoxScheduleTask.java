/*
 * Writes an arm schedule to a device through BaseTask. doTask sends the schedule with the SDK
 * config call and turns the outcome into an error code, which onPostExecute passes to the listener
 * if one is set.
 */
package com.mm.buss.alarmbox;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.base.BaseTask;
import com.mm.db.Device;

public  class SetAlarmBoxScheduleTask extends BaseTask {

    private OnSetAlarmBoxScheduleListener mListener;
    private NET_CFG_ARMSCHEDULE_INFO mAlarmScheduleInfo;

    private static final int SETTING_ALARM_BOX_SCHEDULE_TIMEOUT = 5000;

    public interface OnSetAlarmBoxScheduleListener{
        public void onSetAlarmBoxScheduleResult(int errorCode);
    }

    public SetAlarmBoxScheduleTask(Device device,
                                   OnSetAlarmBoxScheduleListener listener,
                                   NET_CFG_ARMSCHEDULE_INFO alarmScheduleInfo) {
        mLoginDevice = device;
        mListener = listener;
        mAlarmScheduleInfo = alarmScheduleInfo;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        int channel = -1;
        // The caller's schedule object is changed in place: it is marked enabled before sending,
        // whatever it held.
        mAlarmScheduleInfo.bEnable = true;
        // 2600: arm schedule config type
        return INetSDK.SetConfig(loginHandle.handle, 2600,
                channel, mAlarmScheduleInfo, SETTING_ALARM_BOX_SCHEDULE_TIMEOUT, null, null)
                ? 0 :  INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if(mListener != null){
            mListener.onSetAlarmBoxScheduleResult(integer);
        }
    }
}
