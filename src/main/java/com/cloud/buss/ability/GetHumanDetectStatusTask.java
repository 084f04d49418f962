/*
 * Requests human-detection alarm states for a set of channels and returns a channel-to-state map
 * to a listener. The request JSON holds the device serial and an array of the map's keys. The
 * response is parsed only when its code is 20000.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHumanDetectStatusTask extends AsyncTask<String,Integer,Integer> {

    private HumanDetectStatusListener mListener;
    private String mDeviceSN;
    private HashMap<Integer,List<String>> map;
    private HashMap<Integer,Integer> hashMap;

    public GetHumanDetectStatusTask(HumanDetectStatusListener listener, String sn,  HashMap<Integer,List<String>> abilitites){
        mListener = listener;
        mDeviceSN = sn;
        map = abilitites;
    }


    @Override
    protected Integer doInBackground(String... strings) {
        // Starts at -1, so a JSONException while building the request gives -1 and a null map.
        int ret = -1;
        JSONObject obj = new JSONObject();
        try {
            obj.put("deviceId",mDeviceSN);
            JSONArray array = new JSONArray();
            // The channel numbers come from the keys in HashMap iteration order, which is
            // unspecified.
            Iterator<Integer> keyIterator = map.keySet().iterator();
            while(keyIterator.hasNext()){
                array.put(keyIterator.next().intValue());
            }
            obj.put("channels",array);
            String json = Easy4IpComponentApi.instance().GetRecvHumanDectect(obj.toString());
            ret = JsonUtil.parseJSONToResult(json);
            if (ret == 20000){
                hashMap = JsonUtil.parseHumanDetectStatus(json);
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null){
            // Unlike the other ability tasks, this listener gets no serial number, so the caller
            // must know which device the request was for.
            mListener.GetHumanDetectStatusResult(integer,hashMap);
        }
    }

    public interface HumanDetectStatusListener{
        public void GetHumanDetectStatusResult(int res,HashMap<Integer,Integer> map);
    }
}
