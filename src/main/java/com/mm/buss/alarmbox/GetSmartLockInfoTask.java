/*
 * Fetches the register info of one smart lock, chosen by the part serial given at construction,
 * and reports it to a listener. doTask copies the serial into the SDK's input struct and queries
 * the device with the login handle. The answer stays in the output struct created with the task,
 * and onPostExecute hands that struct over together with 0 or the SDK error.
 */
package com.mm.buss.alarmbox;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_SMART_LOCK_REGISTER_INFO;
import com.company.NetSDK.NET_OUT_GET_SMART_LOCK_REGISTER_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.base.BaseTask;
import com.mm.db.Device;

import java.nio.charset.StandardCharsets;

/**
 * Reads the users registered on a smart lock part of the box.
 */
public class GetSmartLockInfoTask extends BaseTask {

    private OnGetSmartLockInfoListener mListener;
    private String mPartSN;
    private NET_OUT_GET_SMART_LOCK_REGISTER_INFO mOutParam = new NET_OUT_GET_SMART_LOCK_REGISTER_INFO();

    public interface OnGetSmartLockInfoListener {
        void onGetSmartLockInfoResult(int result, NET_OUT_GET_SMART_LOCK_REGISTER_INFO outGetParam);
    }

    public GetSmartLockInfoTask(Device device, OnGetSmartLockInfoListener listener, String partSN) {
        mLoginDevice = device;
        mListener = listener;
        mPartSN = partSN;
    }

    /**
     * Returns 0 on success, otherwise the SDK's last error code.
     */
    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        NET_IN_GET_SMART_LOCK_REGISTER_INFO inParam = new NET_IN_GET_SMART_LOCK_REGISTER_INFO();
        // Surrounding whitespace is trimmed and the serial is encoded as UTF-8; only those
        // sn.length bytes are written, starting at the first byte of szSerialNumber.
        byte[] sn = mPartSN.trim().getBytes(StandardCharsets.UTF_8);
        System.arraycopy(sn, 0, inParam.szSerialNumber, 0, sn.length);
        return INetSDK.GetSmartLockRegisterInfo(loginHandle.handle, inParam, mOutParam, 3000)
                ? 0 : INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            mListener.onGetSmartLockInfoResult(integer, mOutParam);
        }
    }
}
