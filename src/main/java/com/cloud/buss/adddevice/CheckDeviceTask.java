/*
 * Validates a scanned device code against the cloud. doInBackground hashes the code, sends it with
 * the serial through CheckDeviceInfo, then blocks on a one-count latch until onCheckCloudOver is
 * called from elsewhere. Only after that does it parse the reply into AddDeviceInfo. The listener
 * gets the parsed result and that AddDeviceInfo on the UI thread.
 */
package com.cloud.buss.adddevice;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.MD5Utility;

import java.security.NoSuchAlgorithmException;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckDeviceTask extends AsyncTask<String, Integer,Integer> {
    
    private OnCheckDeviceResultListener mListener;
    
    private AddDeviceInfo mAddDeviceInfo;
    
    private CountDownLatch mCountDownLatch;
    
    public interface OnCheckDeviceResultListener {
        void onCheckDeviceResult(int reuslt,AddDeviceInfo addDeviceInfo);
    }
    
    public CheckDeviceTask(OnCheckDeviceResultListener onCheckDeviceResultListener) {
        mListener = onCheckDeviceResultListener;
        mAddDeviceInfo = new AddDeviceInfo();
        mCountDownLatch = new CountDownLatch(1);
    }
    
    /**
     * Releases the latch that doInBackground waits on. Calling it before the wait starts also
     * works, since the count stays at zero, and further calls have no effect.
     */
    public void onCheckCloudOver() {
        LogHelper.i("blue","onCheckCloudOver",null);
        mCountDownLatch.countDown();
    }

    @Override
    protected Integer doInBackground(String... params) {
        // params must carry at least three entries: the raw check code, the device serial and the
        // device SN.
        String sCheckCode=params[0];//扫描到的原始设备验证码
        String sDeviceSerial= params[1];
        String deviceSN = params[2];
        
        // Stays empty if MD5 is unavailable, and that empty string is then sent as Code.
        String sMD5DeviceCode="";
        try {
            sMD5DeviceCode=MD5Utility.getMD5(sCheckCode).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("Code", sMD5DeviceCode);
            jo.put("Serial", sDeviceSerial);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mAddDeviceInfo.setDeviceSN(deviceSN);
        mAddDeviceInfo.setDeviceCode(sCheckCode);
        mAddDeviceInfo.setDeviceSerial(sDeviceSerial);
        String checkResult = Easy4IpComponentApi.instance().CheckDeviceInfo(deviceSN, jo.toString());
        LogHelper.i("blue",checkResult,null);
        
        try {
            LogHelper.i("blue","await start",null);

            mCountDownLatch.await();

            LogHelper.i("blue","await over",null);

        } catch (InterruptedException e) {
            // If the wait is interrupted, parsing goes ahead with the reply already received.
            e.printStackTrace();
        }

        return JsonUtil.parseDeviceInfo(mAddDeviceInfo, checkResult);
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (this.mListener != null) {
            mListener.onCheckDeviceResult(result,mAddDeviceInfo);
        }
    }
}
