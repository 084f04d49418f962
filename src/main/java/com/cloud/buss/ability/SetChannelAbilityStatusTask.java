/*
 * Writes on/off states of named abilities for one channel of a device. doInBackground builds a
 * request body from the channel number and map, sends it through SetDeviceAbilityStatus and
 * returns only the parsed result code. onPostExecute passes the serial, channel and the same map
 * back to the listener so the caller can match the result to its request.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;

public class SetChannelAbilityStatusTask extends AsyncTask<String, Integer, Integer>{
    private SetChannelAbilityStatusListener mListener;

    private String sn;
    private int channelId;
    private HashMap<String, Boolean> map;

    public SetChannelAbilityStatusTask(SetChannelAbilityStatusListener listener, String SN, int channelId, HashMap<String, Boolean> map) {
        mListener = listener;
        this.sn = SN;
        this.channelId = channelId;
        this.map = map;
    }

    @Override
    protected Integer doInBackground(String... params) {
        int ret = 0;

        String str = JsonUtil.makeSetChannelAbilityStatusBody(channelId, map).toString();
        String json = Easy4IpComponentApi.instance().SetDeviceAbilityStatus(sn,str);

        // No state is read back from the response; the only outcome is this code.
        ret = JsonUtil.parseJSONToResult(json);


        return ret;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (mListener != null) {
            mListener.setChannelAbilityStatusResult(result,sn, channelId, map);
        }
    }


    public interface SetChannelAbilityStatusListener {
        public void setChannelAbilityStatusResult(int result, String sn, int channelId, HashMap<String, Boolean> map);
    }



}
