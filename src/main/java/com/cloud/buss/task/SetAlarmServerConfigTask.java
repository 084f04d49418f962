/*
 * Uploads an alarm server configuration in the background. The first execute argument chooses the
 * mode and the second holds the config payload. The parsed result and the constructor's action
 * value are passed back together.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class SetAlarmServerConfigTask extends AsyncTask<String, Integer, Integer> {

    private AlarmServerConfigListener mListener;
    private int action;

    public interface AlarmServerConfigListener {
        void alarmServerConfigResult(int result, int action);
    }

    public SetAlarmServerConfigTask(AlarmServerConfigListener listener, int action){
        mListener = listener;
        this.action = action;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        int result = -1;

        try {
            // Mode "-1" returns -1 without calling the device API, and any mode other than "-1" or
            // "1" also falls through to -1.
            if(strings[0].equals("-1")) {
                return result;
            }

            else if(strings[0].equals("1")) {
                String jsonResult = Easy4IpComponentApi.instance().UploadConfig(strings[1]);
                result = JsonUtil.parseJSONToResult(jsonResult);
            }

        }catch (Exception e){
            // Any exception, such as a missing argument, is logged and leaves the result at -1.
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if(mListener != null){
            mListener.alarmServerConfigResult(result, action);
        }
    }
}
