/*
 * Fetches a device's time zone by serial number in the background and reports the result code and
 * parsed entity to a listener on the main thread. The reply is parsed into a DeviceEntity only
 * when the code is 20000, so for any other code the listener receives null.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class GetDeviceTimeZoneTask extends AsyncTask<String,String,Integer> {
    private String sn;
    private DeviceEntity deviceEntity;
    private GetDeviceTimeZoneListener mListener;

    public GetDeviceTimeZoneTask(String sn, GetDeviceTimeZoneListener listener) {
        this.sn = sn;
        mListener = listener;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        // The time-zone query is made with an empty string as its second argument.
        String res = Easy4IpComponentApi.instance().GetDeviceTimeZone(sn,"");
        int Result = JsonUtil.parseJSONToResult(res);
        if(Result==20000){
            deviceEntity = JsonUtil.parseDeviceTimeZone(res);
        }
        return Result;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (mListener != null) {
            mListener.onGetDeviceTimeZoneResult(integer, deviceEntity);
        }
    }

    public interface GetDeviceTimeZoneListener {
        void onGetDeviceTimeZoneResult(int result,DeviceEntity deviceEntity);
    }
}
