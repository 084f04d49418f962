/*
 * Sets the user name for a smart lock part. doTask copies the name, part serial number and user ID
 * as UTF-8 bytes into the SDK input structure, calls the SDK with a 3000 ms timeout and logs the
 * outcome. Unlike the error-code tasks beside it, it returns 1 on success and -1 on failure.
 * onPostExecute passes that value, together with the three strings, to the listener if one is set.
 */
package com.mm.buss.alarmbox;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_SET_SMART_LOCK_USERNAME;
import com.company.NetSDK.NET_OUT_SET_SMART_LOCK_USERNAME;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.commonmodule.base.BaseTask;
import com.mm.db.Device;

import java.io.UnsupportedEncodingException;

public class SetSmarLockUsername extends BaseTask {

    private OnSetSmarLockUsernameListener mListener;
    private String mPartSN;
    private String mSZName;
    private String mSZUserID;

    public interface OnSetSmarLockUsernameListener {
        public void onSetSmarLockUsernameResult(int err, String szName, String szUserID, String partSN);
    }

    public SetSmarLockUsername(Device deivce,
                                   OnSetSmarLockUsernameListener listener,
                           String partSN, String szName, String szUserID){
        mLoginDevice = deivce;
        mListener = listener;
        mPartSN = partSN;
        mSZName = szName;
        mSZUserID = szUserID;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        NET_IN_SET_SMART_LOCK_USERNAME inParam = new NET_IN_SET_SMART_LOCK_USERNAME();
        inParam.emType = 2;
        try {
            // Each string is copied from the start of its fixed-size field, with the length taken
            // from its UTF-8 encoding. So each string must fit its field in bytes, not characters
            // ("é" takes two bytes), or arraycopy throws.
            System.arraycopy(mSZName.getBytes("UTF-8"), 0, inParam.szName, 0,  mSZName.getBytes("UTF-8").length);
            System.arraycopy(mPartSN.getBytes("UTF-8"), 0, inParam.szSerialNumber, 0,  mPartSN.getBytes("UTF-8").length);
            System.arraycopy(mSZUserID.getBytes("UTF-8"), 0, inParam.szUserID, 0,  mSZUserID.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        NET_OUT_SET_SMART_LOCK_USERNAME outParam = new NET_OUT_SET_SMART_LOCK_USERNAME();

        boolean result =   INetSDK.SetSmartLockUsername(loginHandle.handle, inParam, outParam, 3000);
        if(result) {
            LogHelper.i("nxw_lock_result", "SetSmartLockUsername ok..",  null);
            // Success is reported as 1, not 0, so listeners must not read this as an SDK error
            // code.
            return 1;
        }else{
            // The mask clears the sign bit of the error code, so the logged number is never
            // negative.
            LogHelper.i("nxw_lock_result", "SetSmartLockUsername failed:" + (INetSDK.GetLastError() & 0x7fffffff),  null);
            return -1;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if(mListener != null){
            mListener.onSetSmarLockUsernameResult(result, mSZName, mSZUserID, mPartSN);
        }
    }
}
