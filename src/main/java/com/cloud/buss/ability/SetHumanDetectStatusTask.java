/*
 * Switches human detection on or off for one device in a background AsyncTask. The constructor
 * stores the listener, the SN and the on/off flag. doInBackground sends a ConfigHumanDetect
 * request and parses its result code. onPostExecute then hands that code and the original flag
 * back on the UI thread.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetHumanDetectStatusTask extends AsyncTask<String, Integer, Integer> {
    
    private String mDevieSN;
    
    private int mStatus;
    
    private SetHumanDetectListener mListener;
    
    private boolean mFlag;
    
    public interface SetHumanDetectListener {
        void SetHumanDetectStatusResult(int result, boolean status);
    }
    
    public SetHumanDetectStatusTask(SetHumanDetectListener listener, String sn,
            boolean status) {
        mListener = listener;
        mDevieSN = sn;
        mFlag = status;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Stays -1 if building the JSON throws, because the exception comes before the request is
        // sent; the listener then receives -1.
        int result = -1;
        // Builds {"deviceId": sn, "channels": [{"channelId": 0, "status": 1 or 0}]}. Only channel
        // 0 is configured, and the flag becomes status 1 for true and 0 for false.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceId", mDevieSN);
            JSONObject object = new JSONObject();
            JSONArray arrary = new JSONArray();
            object.put("channelId", 0);

            if (mFlag) {
                mStatus = 1;
            } else {
                mStatus = 0;
            }
            object.put("status", mStatus);
            arrary.put(object);

            jsonObject.put("channels", arrary);

            String r = Easy4IpComponentApi.instance().ConfigHumanDetect(
                    jsonObject.toString());
            result = JsonUtil.parseJSONToResult(r);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            mListener.SetHumanDetectStatusResult(integer,mFlag);
        }
    }
}
