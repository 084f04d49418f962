/*
 * Sets an alarm box's alarm sound level. doTask builds a sound structure from the level and sends
 * it with the SDK config call, waiting up to 5000 ms. It returns 0 or the SDK's last error, and
 * onPostExecute hands that to the listener if one is set.
 */
package com.mm.buss.alarmbox;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_ALARM_SOUND_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.base.BaseTask;
import com.mm.db.Device;

public class SetAlarmBoxSoundTask extends BaseTask{

    private OnSetAlarmBoxSoundTaskListener mListener;
    private int mSoundLevel;

    private static final int SETTING_ALARM_BOX_SOUND_TIMEOUT = 5000;

    public interface OnSetAlarmBoxSoundTaskListener{
        public void onSetAlarmBoxSoundTaskResult(int errCode);
    }

    public SetAlarmBoxSoundTask(Device loginDevice,
                                OnSetAlarmBoxSoundTaskListener listener,
                                int level) {
        mLoginDevice = loginDevice;
        mListener = listener;
        mSoundLevel = level;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        NET_ALARM_SOUND_INFO cfgData = new NET_ALARM_SOUND_INFO();
        // 1500: alarm sound config type
        int emCfgOpType = 1500;
        int nChannelID = -1;
        // The device value is one higher than the level passed in, so level 0 is sent as 1 and
        // level 2 as 3.
        cfgData.emSoundEffect = mSoundLevel + 1;

        // 0 means success; any other value is the SDK's last error code.
        return INetSDK.SetConfig(loginHandle.handle, emCfgOpType, nChannelID, cfgData, SETTING_ALARM_BOX_SOUND_TIMEOUT, null, null) ?
                0 : INetSDK.GetLastError();

    }

    @Override
    protected void onPostExecute(Integer integer) {
        if(mListener != null){
            mListener.onSetAlarmBoxSoundTaskResult(integer);
        }
    }
}
