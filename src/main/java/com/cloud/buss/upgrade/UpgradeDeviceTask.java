/*
 * Sends a package URL to one device on a background thread to start its upgrade, then reports a
 * single result code to a listener on the main thread.
 */
package com.cloud.buss.upgrade;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeDeviceTask extends AsyncTask<String, Integer, Integer> {

	public interface UpgradeDeviceListener
	{
		void UpgradeDeviceResult(int result);
	}
	private UpgradeDeviceListener mListener;
	private String mDeviceSN;
	private String mUrl;
	public UpgradeDeviceTask(UpgradeDeviceListener listener, String sn, String url)
	{
		this.mListener = listener;
		this.mDeviceSN = sn;
		this.mUrl = url;
	}
	@Override
	protected Integer doInBackground(String... params) {
		// The value stays -1 if building the request body throws, and the listener then receives
		// -1.
		int result = -1;
		JSONObject object = new JSONObject();
		try {
			// The body sent to the device is {"packageUrl": url}.
			object.put("packageUrl", mUrl);
			String ret = Easy4IpComponentApi.instance().UpgradeDevice(mDeviceSN, object.toString());
			// a null response counts as success
			if(ret == null)
			{
				result = 20000;
			}else
			{
				// A non-null reply supplies the code through the shared JSON result parser.
				result = JsonUtil.parseJSONToResult(ret);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(Integer integer) {
		if(mListener != null)
		{
			mListener.UpgradeDeviceResult(integer);
		}
	}

}
