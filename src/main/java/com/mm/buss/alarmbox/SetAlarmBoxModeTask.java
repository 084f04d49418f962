/*
 * Switches an alarm box to a given scene mode on a background thread. The enabled alarm parts are
 * collected, and the device's "CommGlobal" configuration is read into a structure sized for them.
 * The first scene then gets the new mode and the enabled parts' channel IDs, and the same
 * structure is packed and written back. The write runs only after a successful read, because it
 * sends back what the read filled in. The boolean outcome reaches the listener on the UI thread.
 */
package com.mm.buss.alarmbox;

import android.os.AsyncTask;

import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.CFG_SCENE_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.AlarmPart;

import java.util.ArrayList;

public class SetAlarmBoxModeTask extends AsyncTask<Void, Void, Boolean> {
    SetModeFininshListener mListener;
    ArrayList<AlarmPart> mList;
    int mMode;
    AlarmBoxDevice mCurBoxDevice;

    public SetAlarmBoxModeTask(SetModeFininshListener listener,
                               ArrayList<AlarmPart> list,
                               int mode,
                               AlarmBoxDevice device
    ) {
        mListener = listener;
        mList = list;
        mMode = mode;
        mCurBoxDevice =device;
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mCurBoxDevice);

        // 防区配置
        ArrayList<AlarmPart> tempAlarmParts = new ArrayList<>();
        // Only enabled parts are kept. With parts A (enabled), B (disabled) and C (enabled), count
        // is 2 and the scene lists A's and C's channels in that order.
        for (AlarmPart part : mList) {
            if (part.isEnable()) {
                tempAlarmParts.add(part);
            }
        }
        int count = tempAlarmParts.size();
        // The enabled-part count sizes the structure before the device data is parsed into it.
        CFG_COMMGLOBAL_INFO cfg_COMMGLOBAL_INFO = new CFG_COMMGLOBAL_INFO(count);

        // If the read fails, the task ends with false and nothing is written. Both read and write
        // use channel 0 and a 4096-char buffer (4 * 1024).
        if (!GetDevConfig("CommGlobal", cfg_COMMGLOBAL_INFO, loginHandle.handle, 0, 4 * 1024)) {
            return false;
        }
        // Only the first scene is changed; any other scenes keep what the device returned.
        CFG_SCENE_INFO scene = cfg_COMMGLOBAL_INFO.stuScense[0];
        scene.emName = mMode;

        for (int i = 0; i < count; i++) {
            scene.pnAlarmInChannels[i] = tempAlarmParts.get(i).getChannelID();
        }
        boolean result = SetDevConfig("CommGlobal", cfg_COMMGLOBAL_INFO, loginHandle.handle, 0, 4 * 1024);

        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The listener is called without a null check, so this task needs a non-null listener.
        mListener.callbackSetMode(result);

    }

    public static boolean SetDevConfig(String strCmd, CFG_COMMGLOBAL_INFO cmdObject, long hHandle, int nChn, int nBufferLen) {
        boolean bRet = false;
        Integer error = new Integer(0);
        Integer restart = new Integer(0);
        char[] szBuffer = new char[nBufferLen];
        for (int i = 0; i < nBufferLen; i++) {
            szBuffer[i] = 0;
        }

        // If packing fails, false is returned before anything is sent. The send waits up to 5000
        // ms, and its error and restart holders are not read afterwards.
        if (!INetSDK.PacketData(strCmd, cmdObject, szBuffer, nBufferLen)) {
            return bRet;
        }

        if (INetSDK.SetNewDevConfig(hHandle, strCmd, nChn, szBuffer, nBufferLen, error, restart, 5000)) {
            bRet = true;
        }

        return bRet;
    }

    public static boolean GetDevConfig(String strCmd, CFG_COMMGLOBAL_INFO cmdObject, long hHandle, int nChn, int nBufferLen) {
        boolean bRet = false;
        Integer error = new Integer(0);
        char[] szBuffer = new char[nBufferLen];

        // The read waits up to 10000 ms, and a reply that cannot be parsed into cmdObject also
        // yields false.
        if (INetSDK.GetNewDevConfig(hHandle, strCmd, nChn, szBuffer, nBufferLen, error, 10000)) {

            if (!INetSDK.ParseData(strCmd, szBuffer, cmdObject, null)) {
                return bRet;
            }

            bRet = true;
        }
        return bRet;
    }

    public interface SetModeFininshListener {
        public void callbackSetMode(boolean resutlt);
    }
}
