/*
 * Fetches a device's time information by serial number in the background and hands the result code
 * and parsed entity to a listener on the main thread. doInBackground calls the cloud API and
 * parses the reply into a DeviceEntity only when the result code is 20000; for any other code the
 * entity stays null. onPostExecute passes both values on, but only if a listener was given.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class GetDeviceTimeInfoTask extends AsyncTask<String,String,Integer> {
    private String sn;
    private DeviceEntity deviceEntity;
    private GetDeviceTimeInfoListener listener;
    public GetDeviceTimeInfoTask(String sn,GetDeviceTimeInfoListener listener) {
        this.sn=sn;
        this.listener=listener;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        String res = Easy4IpComponentApi.instance().GetDeviceTimeInfo(sn);
        int Result = JsonUtil.parseJSONToResult(res);
        if(Result==20000){
            deviceEntity = JsonUtil.parseDeviceTimeInfo(res);
        }
        return Result;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (listener != null) {
            listener.onGetDeviceTimeInfoResult(integer,deviceEntity);
        }
    }

    public interface GetDeviceTimeInfoListener{
        void onGetDeviceTimeInfoResult(int result,DeviceEntity deviceEntity);
    }
}
