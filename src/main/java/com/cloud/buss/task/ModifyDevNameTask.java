/*
 * Renames a device on the cloud in the background and reports the outcome along with the requested
 * name. doInBackground turns the name into a JSON body, sends it with the serial through
 * ModifyDeviceInfo, and returns the parsed result code, or -1 if any exception is thrown.
 * onPostExecute gives the code and the same devName to the listener, if one was set, so the caller
 * can update its display without another lookup.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONObject;

public class ModifyDevNameTask extends AsyncTask<String,String,Integer> {
    private String sn;
    private String devName;
    private ModifyDevNameListener listener;
    public ModifyDevNameTask(String sn,String devName,ModifyDevNameListener listener){
        this.sn=sn;
        this.devName=devName;
        this.listener=listener;
    }
    @Override
    protected Integer doInBackground(String... params) {
        int res=0;
        try {
            JSONObject jsonObject = JsonUtil.devNameToJSON(devName);
            String result = Easy4IpComponentApi.instance().ModifyDeviceInfo(sn, jsonObject.toString());
            res = JsonUtil.parseJSONToResult(result);
        } catch (Exception e) {
            res=-1;
            e.printStackTrace();
        }
        return res;
    }


    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (listener != null) {
            listener.onModifyDevNameResult(integer,devName);
        }
    }

    public interface ModifyDevNameListener{
        void onModifyDevNameResult(int result,String devName);
    }
}
