/*
 * Asks the device component API, on a background thread, for the upgrade progress of one SN. It
 * then passes the version, status and percent to a listener on the main thread. The fields are
 * written only in doInBackground and read only in onPostExecute.
 */
package com.cloud.buss.upgrade;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

/****
 * page：AsyncTask:异步查询设备的升级进度以及正在升级的版本信息
 *
 */
public class QueryUpgradeProgressTask extends AsyncTask<String, Integer, Integer> {

    public interface QueryProgressListener {
        void QueryProgressResult(int result, String version, String status, String percent);
    }

    private QueryProgressListener mListener;
    private String mDeviceSN;
    private String mVersion;
    private String mStatus;
    private String mPercent;

    public QueryUpgradeProgressTask(QueryProgressListener listener, String sn) {
        this.mListener = listener;
        this.mDeviceSN = sn;
    }

    @Override
    protected Integer doInBackground(String... params) {
        String ret = Easy4IpComponentApi.instance().QueryUpgradeProcess(mDeviceSN, "");
        int result = JsonUtil.parseJSONToResult(ret);
        // The three fields are parsed only for a 20000 code. For any other code, or for a JSON
        // error, they stay null, but the code is still returned. optString gives "" for a missing
        // key, so a 20000 reply without "percent" yields "" rather than null.
        if (result == 20000) {
            try {
                JSONObject object = new JSONObject(ret);
                mVersion = object.optString("version");
                mStatus = object.optString("status");
                mPercent = object.optString("percent");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            mListener.QueryProgressResult(integer, mVersion, mStatus, mPercent);
        }
    }
}
