/*
 * Fetches a device's capability set and hands the parsed device-level list and per-channel
 * capability lists to a listener. The raw response is logged, and the lists are parsed only when
 * the result code is 20000.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;
import java.util.List;

public class GetDeviceCapabilitySetTask extends AsyncTask<String, Integer, Integer> {

    private GetDeviceCapabilitySetListener mListener;
    private String sn;
    private List<String> deviceAbilityList;
    private String channelId;
    private HashMap<Integer, List<String>> channelAbilityMap;

    public GetDeviceCapabilitySetTask(GetDeviceCapabilitySetListener listener, String SN, String channelId) {
        mListener = listener;
        sn = SN;
        this.channelId = channelId;
    }

    @Override
    protected Integer doInBackground(String... params) {
        int ret = 0;
        // channelId + "" turns a null channelId into the text "null"; the third argument is always
        // empty.
        String json = Easy4IpComponentApi.instance().GetDeviceCapabilitySet(sn, channelId + "", "");

        ret = JsonUtil.parseJSONToResult(json);
        LogHelper.i("GetDeviceCapabilitySet","GetDeviceCapabilitySet json="+json,null);
        if (ret == 20000) {
            // The device-level list is parsed only when channelId is the empty string. For a
            // specific channel it stays null while the channel map is still filled, so the
            // listener then gets a null deviceList.
            if ("".equals(channelId))
                deviceAbilityList = JsonUtil.parseDeviceCS(json);
            channelAbilityMap = JsonUtil.parseChannelsCS(json);
        }

        return ret;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (mListener != null) {
            mListener.getDeviceCapabilitySetResult(result, sn, deviceAbilityList, channelAbilityMap);
        }
    }


    public interface GetDeviceCapabilitySetListener {
        public void getDeviceCapabilitySetResult(int result, String sn, List<String> deviceList, HashMap<Integer, List<String>> channelMap);
    }
}
