/*
 * Changes the logged-in user's password on a device. doTask builds old and new user-info
 * structures as UTF-8 char arrays and calls the SDK user operation with a 5000 ms timeout. The
 * result is 0 or the SDK's last error, and it goes to the AccountModule callback if one is set.
 */
package com.mm.buss.cctv.account;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.USER_INFO_NEW;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.base.BaseTask;
import com.mm.db.Device;
import com.mm.logic.utility.StringUtility;

public class ModifyPasswordTask extends BaseTask {

    private String mOldPassword;
    private String mNewPassword;
    private AccountModule.AccountCallBack mCallBack;

    public ModifyPasswordTask(Device device, String oldPassword, String newPassword, AccountModule.AccountCallBack callBack) {
        mLoginDevice = device;
        mOldPassword = oldPassword;
        mNewPassword = newPassword;
        mCallBack = callBack;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mCallBack != null) {
            mCallBack.onModifyPW(result);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        USER_INFO_NEW stOld = new USER_INFO_NEW();
        USER_INFO_NEW stNew = new USER_INFO_NEW();
        char[] cOldPassword = StringUtility.StringToCharArray(mOldPassword, "UTF-8");
        char[] cNewPassword = StringUtility.StringToCharArray(mNewPassword, "UTF-8");
        // Only the old structure carries the user name, taken from the device record; the new
        // structure carries only the new password.
        stOld.name = StringUtility.StringToCharArray(mLoginDevice.getUserName(), "UTF-8");
        stOld.passWord = cOldPassword;
        stNew.passWord = cNewPassword;
        boolean ret = INetSDK.OperateUserInfoNew(loginHandle.handle, 6, stNew, stOld, 5000);
        // The return value is 0 on success and otherwise the SDK's last error code, which
        // onModifyPW receives unchanged.
        return !ret ? INetSDK.GetLastError() : 0;
    }

    public interface ModifyPWListener {
        void onModifyPW(int result);
    }
}
