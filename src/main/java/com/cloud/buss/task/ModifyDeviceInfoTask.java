/*
 * Sends a prepared modification JSON for one device to the cloud and reports the parsed result
 * code. The device identifier is the first execute argument and the body comes from the
 * constructor; the listener may be null, in which case the result is dropped.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

/**
 * 云管理平台修改设备信息任务
 */
public class ModifyDeviceInfoTask extends AsyncTask<String, Integer, Integer> {

    private String mModifyInfo;
    private OnModifyDeviceInfoResultListener mListener;

    public ModifyDeviceInfoTask(OnModifyDeviceInfoResultListener listener, String modifyInfo) {
        mListener = listener;
        mModifyInfo = modifyInfo;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // execute must be given at least one argument, because params[0] is read without a check.
        String result = Easy4IpComponentApi.instance().ModifyDeviceInfo(params[0], mModifyInfo);
        return JsonUtil.parseJSONToResult(result);
    }
    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            mListener.OnModifyDeviceInfoResult(result);
        }
    }
    public interface OnModifyDeviceInfoResultListener {
        void OnModifyDeviceInfoResult(int result);
    }
}
