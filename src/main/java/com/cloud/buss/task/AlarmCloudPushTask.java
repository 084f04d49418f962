/*
 * Sends an alarm push configuration to the cloud on a background thread. The parsed result code is
 * then handed to a listener on the UI thread, together with the action and this task's copy of the
 * map given at construction.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.HashMap;

public class AlarmCloudPushTask extends AsyncTask<String, Integer, Integer>
{
    private HashMap<String,ArrayList<Integer>> map = new HashMap<String,ArrayList<Integer>>();
    private AlarmCloudPushListener mListener;
    private int mAction;

    public interface AlarmCloudPushListener
    {
        void alarmCloudPushResult(int result,int action,HashMap<String,ArrayList<Integer>> map);
    }

    public AlarmCloudPushTask(AlarmCloudPushListener listener,int action,HashMap<String,ArrayList<Integer>> map)
    {
        mListener = listener;
        mAction = action;
        // Copies the caller's entries into this task's own map; the ArrayList values themselves
        // are shared with the caller, not copied.
        this.map.putAll(map);

    }

    @Override
    protected Integer doInBackground(String... params)
    {
        // execute needs at least two strings, which go to SetAlarmPushConfig in that order.
        String s = Easy4IpComponentApi.instance().SetAlarmPushConfig(params[0], params[1]);
        int startCode = JsonUtil.parseJSONToResult(s);
        if(startCode != 20000){
            return startCode;
        }
        return 20000;
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        super.onPostExecute(result);
        if(mListener != null){
            mListener.alarmCloudPushResult(result,mAction,map);
        }
    }
}
