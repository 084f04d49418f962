/*
 * Renames a device in the background by sending a JSON body with the new name through
 * Easy4IpComponentApi. It then reports the parsed result code, or -1 on any exception, and the
 * requested name to the listener.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONObject;

public class SetDevNameTask extends AsyncTask<String, String, Integer> {

    private String devName;
    private String sn;
    private ModifyDevNameListener listener;

    public interface ModifyDevNameListener {
        void onModifyDevNameResult2(int result, String newName);
    }

    //access device to modify device name
    public SetDevNameTask(String sn, String devName, ModifyDevNameListener listener){
        this.sn = sn;
        this.devName = devName;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            JSONObject json = new JSONObject();

            // The name is first run through JsonUtil.devNameToJSON and read back from its
            // "DevName" field.
            JSONObject obj = JsonUtil.devNameToJSON(devName);
            String name = obj.optString("DevName");
            // When that field is empty, the request is still sent, with an empty JSON object as
            // its body.
            if(!"".equals(name)){
                json.put("devName",name);
            }

            String result = Easy4IpComponentApi.instance().SetDeviceNameInfo(sn, json.toString());
            return JsonUtil.parseJSONToResult(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }


    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (listener != null){
            // The listener receives the name as passed to the constructor, not the value read back
            // from the converted JSON.
            listener.onModifyDevNameResult2(integer, devName);
        }
    }
}
