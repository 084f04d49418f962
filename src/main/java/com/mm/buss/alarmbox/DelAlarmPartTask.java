/*
 * Builds a delete-code-ID parameter holding the part's serial number and sends it as one control
 * command on the login handle doTask is given. onPostExecute passes the outcome to the listener: 0
 * on success, otherwise INetSDK's last error code.
 */
package com.mm.buss.alarmbox;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_DEL_CODEID;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.base.BaseTask;
import com.mm.db.Device;

import java.nio.charset.StandardCharsets;

/**
 * Removes a wireless part, by its serial number, from the box's paired (code-ID) list.
 */
public class DelAlarmPartTask extends BaseTask {

    /** control type: delete a code ID */
    private static final int CTRLTYPE_DEL_CODEID = 0x100;

    private OnDelAlarmPartListener mListener;
    private String mPartSN;

    public interface OnDelAlarmPartListener {
        void onDelAlarmPartResult(int result);
    }

    public DelAlarmPartTask(Device device, String partSN, OnDelAlarmPartListener listener) {
        mLoginDevice = device;
        // partSN must be non-null, since doTask calls trim on it.
        mPartSN = partSN;
        mListener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        NET_CTRL_DEL_CODEID param = new NET_CTRL_DEL_CODEID();
        // The serial is trimmed, then UTF-8 encoded; for example, " AB12 " becomes the 4 bytes of
        // "AB12", copied to the start of szSerialNumber. The encoded serial must fit in that
        // field, or arraycopy throws.
        byte[] sn = mPartSN.trim().getBytes(StandardCharsets.UTF_8);
        System.arraycopy(sn, 0, param.szSerialNumber, 0, sn.length);
        return INetSDK.ControlDevice(loginHandle.handle, CTRLTYPE_DEL_CODEID, param, 5000)
                ? 0 : INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            mListener.onDelAlarmPartResult(integer);
        }
    }
}
