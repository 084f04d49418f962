/*
 * Writes ability states for several channels in one SetDeviceAbilityStatus call. A map from
 * channel number to name-to-boolean states becomes a single request body. Only the result code is
 * parsed, and the listener receives it with the serial number and the request map as passed in.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;

public class SetChannelListAbilityStatusTask extends AsyncTask<String, Integer, Integer>{
    private SetChannelAbilityStatusListener mListener;

    private String sn;
    /**
     * Held by reference and given back to the listener unchanged, so changes the caller makes to
     * it before onPostExecute show up there.
     */
    private HashMap<Integer, HashMap<String, Boolean>> map;

    public SetChannelListAbilityStatusTask(SetChannelAbilityStatusListener listener, String SN, HashMap<Integer, HashMap<String, Boolean>> map) {
        mListener = listener;
        this.sn = SN;
        this.map = map;
    }

    @Override
    protected Integer doInBackground(String... params) {
        int ret = 0;
        String str = JsonUtil.makeSetChannelsAbilityStatusBody(map).toString();
        String json = Easy4IpComponentApi.instance().SetDeviceAbilityStatus(sn,str);

        ret = JsonUtil.parseJSONToResult(json);

        return ret;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (mListener != null) {
            mListener.setChannelAbilityStatusResult(result,sn, map);
        }
    }


    public interface SetChannelAbilityStatusListener {
        public void setChannelAbilityStatusResult(int result, String sn, HashMap<Integer, HashMap<String, Boolean>> map);
    }



}
