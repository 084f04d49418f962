/*
 * Runs a device version lookup and then an upgrade status lookup on a background thread, and
 * reports both to a listener on the main thread. The status is fetched only when the version query
 * for the device's single SN returns 20000 with at least one entry. The platform and device type
 * decide where the status comes from. The status, progress and version are kept in fields because
 * onPostExecute reads them after doInBackground ends.
 */
package com.cloud.buss.upgrade;

import android.os.AsyncTask;

import com.cloud.db.entity.DeviceEntity;
import com.cloud.params.DeviceVersion;

import java.util.ArrayList;
import java.util.List;

public class QueryDeviceStatusTask extends AsyncTask<String, Integer, Integer> {

	public interface QueryDeviceStatueListener
	{
		void onQueryDeviceStatueResult(int result, String statue, String percent,
									   DeviceVersion deviceVer);
	}

	private DeviceEntity mDevice;
	private QueryDeviceStatueListener mListener;
	private String mStatue;
	private String mProgress;
	private DeviceVersion mDeviceVersion;
	public QueryDeviceStatusTask(DeviceEntity deviceEntity, QueryDeviceStatueListener listener)
	{
		this.mDevice = deviceEntity;
		this.mListener = listener;
	}

	@Override
	protected Integer doInBackground(String... params) {
		
		List<String> deviceSns = new ArrayList<String>();
		deviceSns.add(mDevice.getSN());
		List<DeviceVersion> deviceVersions= new ArrayList<DeviceVersion>();
		int ret = UpGradeServer.instance().queryDeviceVersion(deviceSns, deviceVersions);

		if(ret == 20000 && deviceVersions.size() > 0)
		{
			this.mDeviceVersion = deviceVersions.get(0);
			String[] progress = null;
			// Platforms below 2 read status through UpGradeServer using the device credentials.
			// Other platforms go through UpGradeModule.
			if (mDevice.getDevPlatform() < 2) {
				progress = UpGradeServer.instance().queryDeviceStatues(mDevice);
			} else {
				// -100 marks a sub-device attached to a hub
				if (mDevice.getDeviceType() == -100) {
					progress = UpGradeModule.instance().queryHubSubDeviceStatus(mDevice.getUserName(), mDevice.getSN());
				} else {
					progress = UpGradeModule.instance().queryUpgradeStatus(mDevice.getSN());
				}
			}
			
			if(progress != null && progress.length > 0)
			{
				mStatue = progress[0];
				mProgress = progress[1];
			}
			
			// A missing or empty status turns a good version query into 60002. This covers a null
			// array and the {null, null} array that UpGradeModule returns on a non-20000 reply.
			if(mStatue == null || mStatue.length() <= 0)
			{
				ret = 60002;
			}
		}
		return ret;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if(mListener !=null)
		{
			mListener.onQueryDeviceStatueResult(result, mStatue, mProgress, mDeviceVersion);
		}
	}

}
