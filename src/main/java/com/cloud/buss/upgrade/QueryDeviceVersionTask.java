/*
 * Looks up versions for a list of device SNs on a background thread and hands the result code and
 * the versions to a listener on the main thread.
 */
package com.cloud.buss.upgrade;

import android.os.AsyncTask;

import com.cloud.params.DeviceVersion;

import java.util.ArrayList;
import java.util.List;

public class QueryDeviceVersionTask extends AsyncTask<String, Integer, Integer> {
	public interface QueryDeviceVersionListener
	{
		void onQueryDeviceVersionResult(int result,List<DeviceVersion> deviceVersions);
	}
	private QueryDeviceVersionListener mListener;
	private List<String> mDeviceSNs;
	private List<DeviceVersion> mDeviceVersions;
	public QueryDeviceVersionTask(List<String> deviceSNs, QueryDeviceVersionListener listener)
	{
		this.mDeviceSNs = deviceSNs;
		// The list starts empty and UpGradeServer fills it during doInBackground. The listener
		// receives this same list whatever the result code is.
		this.mDeviceVersions = new ArrayList<DeviceVersion>();
		this.mListener = listener;
	}
	@Override
	protected Integer doInBackground(String... params) {
		
		return UpGradeServer.instance().queryDeviceVersion(mDeviceSNs, mDeviceVersions);
	}
	@Override
	protected void onPostExecute(Integer result) {
		if(mListener != null)
		{
			mListener.onQueryDeviceVersionResult(result, mDeviceVersions);
		}
	}

	
}
