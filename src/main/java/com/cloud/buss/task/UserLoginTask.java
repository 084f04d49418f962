/*
 * Logs a user in through Easy4IpComponentApi in the background, sending client details (OS, app
 * version, language and phone model) as JSON alongside the credentials. The response is parsed
 * into a BaseResponse of LoginInfo. On result 20000, the login info is kept with the user name
 * attached. The code and that info are then handed to the callback on the UI thread.
 */
package com.cloud.buss.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import com.cloud.buss.responseinfo.LoginInfo;
import com.cloud.nosaas.base.BaseResponse;
import com.cloud.utils.JsonUtil;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONObject;

public class UserLoginTask extends AsyncTask<String,String,Integer> {

    private String mUserName;
    private String mPassWord;
    private UserLoginCallBack mCallBack;
    private Context mContext;
    /**
     * Set only after a 20000 result, so the callback receives null for every other outcome.
     */
    private LoginInfo mLoginInfo;

    public interface UserLoginCallBack {
        void userLoginResult(int result, LoginInfo loginInfo);
    }

    public UserLoginTask(Context context, String userName, String passWord, UserLoginCallBack callBack){
        this.mContext = context;
        this.mUserName = userName;
        this.mPassWord = passWord;
        this.mCallBack = callBack;
    }
    @Override
    protected Integer doInBackground(String... strings) {
        String OS = Build.VERSION.RELEASE;  //获取android版本号， 例如4.4.2
        String deviceModel = Build.MODEL;   //获取手机型号  例如 HUAWEI MT7-TL10
        //ClientVer;Lang;DeviceModel
        OS = "Android"+OS;
        String softVersion = ""; //获取软件当前版本号 例如1.5.2
        try {
            PackageManager manager = mContext.getPackageManager();
            //getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            softVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version is sent as an empty string.
            e.printStackTrace();
        }
        String []keys = {"ClientOS", "ClientVer", "Lang", "DeviceModel"};
        // The OS entry reads like "Android4.4.2", with no space, and the language is fixed to "zh"
        // whatever the device locale.
        String []values = {OS, softVersion, "zh", deviceModel};

        JSONObject jsonUserInfo = JsonUtil.stringArrToJSON(keys, values);
        String jsonStr = Easy4IpComponentApi.instance().UserLogin(mUserName, mPassWord, jsonUserInfo.toString());
        // the login response carries session data, so only its length is logged
        LogHelper.i("info", "jsonStr length=" + (jsonStr == null ? 0 : jsonStr.length()), null);
        BaseResponse<LoginInfo> baseResponse = JsonUtil.getResponseFromJson(jsonStr, LoginInfo.class);

        // A response that cannot be parsed at all is reported as -1, kept apart from the result
        // codes returned by the server.
        if(baseResponse == null){
            return -1;
        }

        if(baseResponse.getResult() == 20000) {
            mLoginInfo = baseResponse.getData();
            mLoginInfo.setUsername(mUserName);
            return 20000;
        }
        return  baseResponse.getResult();
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (mCallBack != null) {
            mCallBack.userLoginResult(result, mLoginInfo);
        }
    }
}
