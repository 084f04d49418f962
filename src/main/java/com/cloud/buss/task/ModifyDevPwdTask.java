/*
 * Changes a device's login password on the device itself through the network SDK and, if that
 * succeeds, also stores the new password on the cloud. The constructor decrypts the stored
 * password with the token and sets it on the Device that BaseTask logs in with; doTask then
 * receives the login handle and calls OperateUserInfoNew with the old and new credentials.
 * onPostExecute reports the code to the listener first, and only when the code is 0 does it
 * encrypt the new password with the token and start a ModifyDeviceInfoTask that has no listener.
 */
package com.cloud.buss.task;

import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.JsonUtil;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.USER_INFO_NEW;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.base.BaseTask;
import com.mm.db.Device;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.StringUtility;

import org.json.JSONObject;

public class ModifyDevPwdTask extends BaseTask {
    private String mOldPassword;
    private String mNewPassword;
    private String mToken;

    private OnModifyPwdResultListener mListener;


    public ModifyDevPwdTask(DeviceEntity deviceEntity, String oldPassword, String newPassword, String token, OnModifyPwdResultListener listener) {
        // The stored password is decrypted here, before the task runs, so the login uses the plain
        // value, while mOldPassword, the value the caller supplied, is sent separately in the
        // change request.
        String oldPwd=Easy4IpComponentApi.instance().AesDecrypt256(token,deviceEntity.getPassWord());
        Device device = deviceEntity.toDevice();
        device.setPassWord(oldPwd);
        mLoginDevice =device;
        mOldPassword = oldPassword;
        mNewPassword = newPassword;
        mToken = token;
        mListener = listener;
    }


    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        //同步推送修改密码接口
        USER_INFO_NEW stOld = new USER_INFO_NEW();
        USER_INFO_NEW stNew = new USER_INFO_NEW();
        char[] cOldPassword = StringUtility.StringToCharArray(mOldPassword, "UTF-8");
        char[] cNewPassword = StringUtility.StringToCharArray(mNewPassword, "UTF-8");
        stOld.name = StringUtility.StringToCharArray(mLoginDevice.getUserName(), "UTF-8");
        stOld.passWord = cOldPassword;
        stNew.passWord = cNewPassword;

        // A false return makes the task return the SDK's last error code; success returns 0.
        boolean ret = INetSDK.OperateUserInfoNew(loginHandle.handle, 6, stNew, stOld, 5000);

        return !ret ? INetSDK.GetLastError() : 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            mListener.onModifyPwdResult2(result, mNewPassword);
        }
        if (result == 0) {

            JSONObject deviceInfo = JsonUtil.devPwdToJSON(Easy4IpComponentApi.instance().AesEncrypt(mToken, mNewPassword));
            //异步,不需要监听结果
            ModifyDeviceInfoTask modifyDeviceInfoTask = new ModifyDeviceInfoTask(null, deviceInfo.toString());
            // The login device's IP value is passed as the first ModifyDeviceInfo argument, the
            // same slot that ModifyDevNameTask fills with a serial.
            modifyDeviceInfoTask.execute(mLoginDevice.getIp());

        }


    }

    public interface OnModifyPwdResultListener {
        public void onModifyPwdResult2(int iResult, String newPassword);

    }
}
