/*
 * Changes a device's login password in the background. The upper-cased serial number is hashed
 * with MD5 to derive a key, and the user name and both passwords are encrypted with it. The
 * encrypted fields go in a JSON body that is sent through Easy4IpComponentApi. The parsed result
 * code, or -1 when hashing or JSON building throws, reaches the listener on the UI thread along
 * with the plain new password.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.MD5Utility;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改设备登录密码
 */
public class ModifyPwdTask extends AsyncTask<String, String, Integer>{

    private String username;
    private String oldPwd;
    private String newPwd;
    private String sn;
    private ModifyPwdListener listener;

    public interface ModifyPwdListener {
        void onModifyPwdResult(int result, String newPwd);
    }

    //access device to modifyPwd
    public ModifyPwdTask(String sn, String username, String oldPwd, String newPwd, ModifyPwdListener listener){
        this.sn = sn;
        this.username = username;
        this.oldPwd = oldPwd;
        this.newPwd = newPwd;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            byte[] data = {};
            try {
                // The serial number is upper-cased before hashing, so "ab12" and "AB12" yield the
                // same key.
                data = MD5Utility.getMD5(this.sn.toUpperCase()).getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String strKey = null;
            try {
                // Only the first 16 bytes of the UTF-8 encoded digest string become the key shared
                // by all three encryptions.
                strKey = new String(data,0,16,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String user = Easy4IpComponentApi.instance().AesEncrypt(strKey, username);
            String oldPass = Easy4IpComponentApi.instance().AesEncrypt(strKey, oldPwd);
            String newPass = Easy4IpComponentApi.instance().AesEncrypt(strKey, newPwd);

            JSONObject json = new JSONObject();
            json.put("userName", user);
            json.put("oldPassword", oldPass);
            json.put("newPassword", newPass);

            String result = Easy4IpComponentApi.instance().ModifyDevicePasswd(sn, json.toString());
            return JsonUtil.parseJSONToResult(result);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return -1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (listener != null){
            // The listener receives the unencrypted new password, not the encrypted value that was
            // sent to the device.
            listener.onModifyPwdResult(result, newPwd);
        }
    }

}
