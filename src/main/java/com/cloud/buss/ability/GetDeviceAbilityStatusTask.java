/*
 * Reads the state of the device-level abilities named in a list and delivers it to a listener on
 * the main thread. The list becomes a request body for GetDeviceAbilityStatus. The result code is
 * parsed first, and the name-to-boolean map only when that code is 20000.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;
import java.util.List;

public class GetDeviceAbilityStatusTask extends AsyncTask<String, Integer, Integer>{
    private GetDeviceAbilityStatusListener mListener;

    private List<String> deviceAbilityList;

    /**
     * Left null for any result code other than 20000; the listener receives it as it is, together
     * with the code and the serial number.
     */
    private HashMap<String, Boolean> deviceAbilityResultMap;

    private String sn;

    public GetDeviceAbilityStatusTask(GetDeviceAbilityStatusListener listener, String SN, List<String> deviceAbilityList) {
        mListener = listener;
        this.sn = SN;
        this.deviceAbilityList = deviceAbilityList;
    }

    @Override
    protected Integer doInBackground(String... params) {
        int ret = 0;

        String str = JsonUtil.makeGetDeviceAbilityStatusBody(deviceAbilityList).toString();
        String json = Easy4IpComponentApi.instance().GetDeviceAbilityStatus(sn,str);

        ret = JsonUtil.parseJSONToResult(json);
        if (ret == 20000) {
            deviceAbilityResultMap = JsonUtil.parseDeviceAbilityStatus(json);
        }

        return ret;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (mListener != null) {
            mListener.getDeviceAbilityStatusResult(result,deviceAbilityResultMap,sn);
        }
    }


    public interface GetDeviceAbilityStatusListener {
        public void getDeviceAbilityStatusResult(int result, HashMap<String, Boolean> deviceAbilityResultMap, String sn);
    }



}
