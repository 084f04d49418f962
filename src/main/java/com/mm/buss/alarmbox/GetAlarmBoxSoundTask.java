/*
 * Fetches the alarm box's sound setting over an existing login and reports only its emSoundEffect
 * field. doTask fills the struct that was created with the task. onPostExecute reads the field
 * from that struct after the call, so on failure the listener gets the error code together with
 * whatever value the fresh struct held.
 */
package com.mm.buss.alarmbox;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_ALARM_SOUND_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.base.BaseTask;
import com.mm.db.Device;

/**
 * Reads the box's alarm sound level (config type 1500), the counterpart of SetAlarmBoxSoundTask.
 */
public class GetAlarmBoxSoundTask extends BaseTask {

    private OnGetAlarmBoxSoundTaskListener mListener;
    private NET_ALARM_SOUND_INFO mCfgData = new NET_ALARM_SOUND_INFO();

    private static final int GETTING_ALARM_BOX_SOUND_TIMEOUT = 5000;

    public interface OnGetAlarmBoxSoundTaskListener {
        public void onGetAlarmBoxSoundTaskResult(int result, int soundLevel);
    }

    public GetAlarmBoxSoundTask(Device loginDevice, OnGetAlarmBoxSoundTaskListener listener) {
        mLoginDevice = loginDevice;
        mListener = listener;
    }

    /**
     * Returns 0 on success, otherwise the SDK's last error code.
     */
    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        // 1500: alarm sound config type
        return INetSDK.GetConfig(loginHandle.handle, 1500, -1, mCfgData,
                GETTING_ALARM_BOX_SOUND_TIMEOUT, null) ? 0 : INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            // Only the sound effect level leaves the task; the rest of NET_ALARM_SOUND_INFO stays
            // inside it.
            mListener.onGetAlarmBoxSoundTaskResult(integer, mCfgData.emSoundEffect);
        }
    }
}
