/*
 * Turns device-level abilities on or off from a name-to-boolean map through
 * SetDeviceAbilityStatus. It then reports the parsed result code, the serial number and the
 * original map to a listener on the main thread.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;

public class SetDeviceAbilityStatusTask extends AsyncTask<String, Integer, Integer>{
    private SetDeviceAbilityStatusListener mListener;

    private String sn;
    private HashMap<String, Boolean> map;

    public SetDeviceAbilityStatusTask(SetDeviceAbilityStatusListener listener, String SN, HashMap<String,Boolean> map) {
        mListener = listener;
        this.sn = SN;
        this.map = map;
    }

    @Override
    protected Integer doInBackground(String... params) {
        int ret = 0;

        String str = JsonUtil.makeSetDeviceAbilityStatusBody(map).toString();
        String json = Easy4IpComponentApi.instance().SetDeviceAbilityStatus(sn,str);

        // The response is reduced to a code and no updated state is parsed, so the map given to
        // the listener is the requested state, not a confirmed one.
        ret = JsonUtil.parseJSONToResult(json);

        return ret;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (mListener != null) {
            mListener.setDeviceAbilityStatusResult(result,sn, map);
        }
    }


    public interface SetDeviceAbilityStatusListener {
        public void setDeviceAbilityStatusResult(int result, String sn, HashMap<String, Boolean> map);
    }

}
