/*
 * Removes the given user from the shares of each device in a list, sending one request per device
 * in list order, and reports a single result code to the listener.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.SharedAccountEntity;
import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除登录用户所有分享设备信息
 */
public class UnShareConfigTask extends AsyncTask<Integer, Integer, Integer> {

    private List<DeviceEntity> devices = new ArrayList<>();
    private String username;
    private OnShareConfigResultListener mListener;

    /**
     * 设备分享接口
     */
    public interface OnShareConfigResultListener {
        void onShareConfigResult(int result);
    }

    public UnShareConfigTask(String username, List<DeviceEntity> devices, OnShareConfigResultListener listener){
        this.username = username;
        this.mListener = listener;
        // The devices are added to the task's own list, so later additions to or removals from the
        // caller's list do not change which devices are processed.
        this.devices.addAll(devices);
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        // Starts at 20000 so that an empty device list reports success without sending any
        // request.
        int result = 20000;
        for(DeviceEntity deviceEntity : devices){
            List<SharedAccountEntity> sharedAccountEntityList = new ArrayList<>();
            SharedAccountEntity analyseEntity = new SharedAccountEntity();
            analyseEntity.setToAccount(username);
            sharedAccountEntityList.add(analyseEntity);
            String json = JsonUtil.devSharedToJSON(sharedAccountEntityList).toString();
            result = JsonUtil.parseJSONToResult(Easy4IpComponentApi.instance().DeviceUnShare(deviceEntity.getSN(), json));
            // The loop stops at the first result other than 20000 and returns that code. For
            // example, with three devices and a failure on the second, no request is sent for the
            // third.
            if(result != 20000){
                break;
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (null != mListener){
            mListener.onShareConfigResult(result);
        }
    }
}
