package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

public class UnBindDeviceTask extends AsyncTask<String, String, Integer>{

    private OnUnBindDeviceResultListener mListener;
    private String sn;

    public interface OnUnBindDeviceResultListener {
        void onUnBindDeviceResult(int result);
    }


    public UnBindDeviceTask(String sn, OnUnBindDeviceResultListener listener){
        this.sn = sn;
        mListener = listener;
    }

    /**
     * Override this method to perform a computation on a background thread. The
     * specified parameters are the parameters passed to {@link #execute}
     * by the caller of this task.
     * <p>
     * This method can call {@link #publishProgress} to publish updates
     * on the UI thread.
     *
     * @param params The parameters of the task.
     * @return A result, defined by the subclass of this task.
     * @see #onPreExecute()
     * @see #onPostExecute
     * @see #publishProgress
     */
    @Override
    protected Integer doInBackground(String... params) {
        JSONObject jsonInfo = new JSONObject();
        try {
            jsonInfo.put("DelCloudRecord", 0);//是否删除云录制，0-否，1-是
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String result = Easy4IpComponentApi.instance().UnBindDevice(sn, jsonInfo.toString());
        int res = JsonUtil.parseJSONToResult(result);

        return res;
    }


    /**
     * <p>Runs on the UI thread after {@link #doInBackground}. The
     * specified result is the value returned by {@link #doInBackground}.</p>
     * <p>
     * <p>This method won't be invoked if the task was cancelled.</p>
     *
     * @param result The result of the operation computed by {@link #doInBackground}.
     * @see #onPreExecute
     * @see #doInBackground
     * @see #onCancelled(Object)
     */
    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (mListener != null){
            mListener.onUnBindDeviceResult(result);
        }
    }
}
