/*
 * Asks the device for the on/off state of abilities on its channels and reports it to a listener.
 * doInBackground turns the channel-to-ability map into a request body, calls
 * GetDeviceAbilityStatus, and parses the per-channel states only when the result code is 20000.
 * onPostExecute then passes the code, the map and the serial number to the listener.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;

public class GetChannelAbilityStatusTask extends AsyncTask<String, Integer, Integer> {
    private GetChannelAbilityStatusListener mListener;
    private String sn;
    /**
     * Stays null unless the result code is 20000, so a listener must check the code before reading
     * the map.
     */
    private HashMap<Integer, Boolean> resultMap;
    private HashMap<Integer, String> abilityMap;

    public GetChannelAbilityStatusTask(GetChannelAbilityStatusListener listener, String SN, HashMap<Integer, String> map) {
        mListener = listener;
        sn = SN;
        abilityMap = map;
    }


    @Override
    protected Integer doInBackground(String... params) {
        int result = 0;
        String str = JsonUtil.makeGetChannelAbilityStatusBody(abilityMap).toString();
        String json = Easy4IpComponentApi.instance().GetDeviceAbilityStatus(sn, str);
        result = JsonUtil.parseJSONToResult(json);
        if (result == 20000) {
            resultMap = JsonUtil.parseChannelAbilityStatus(json);
        }

        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (mListener != null) {
            mListener.getChannelAbilityStatusResult(result, resultMap, sn);
        }
    }


    public interface GetChannelAbilityStatusListener {
        public void getChannelAbilityStatusResult(int result, HashMap<Integer, Boolean> map, String sn);
    }


}
