/*
 * Initialises network access settings of a device identified by its MAC. The MAC, user name and
 * password are sent through the SDK in the background together with two on/off flags. The listener
 * then receives 20000 on success or the SDK error code.
 */
package com.mm.buss.commonmodule.init;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_INIT_DEVICE_ACCESS;
import com.company.NetSDK.NET_OUT_INIT_DEVICE_ACCESS;

import java.io.UnsupportedEncodingException;

public class DeviceAccessSettingTask extends AsyncTask<String, String, Integer> {

	private boolean byNetAccess;//网络访问
	private boolean byUpgradeCheck;//独立升级检查
	private DeviceAccessSettingListener mListener;

	public DeviceAccessSettingTask(boolean byNetAccess, boolean byUpgradeCheck, DeviceAccessSettingListener listener) {
		this.byNetAccess = byNetAccess;
		this.byUpgradeCheck = byUpgradeCheck;
		mListener = listener;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Expects exactly the MAC, user name and password, in that order; any other count returns
		// -1 without calling the SDK.
		if(params.length!=3){
			return -1;
		}
		NET_IN_INIT_DEVICE_ACCESS inAccess = new NET_IN_INIT_DEVICE_ACCESS();
		//mac
		try {
			String macString = params[0];
			// Each value's UTF-8 bytes go to the start of a fixed array; a value longer than that
			// array makes arraycopy throw.
			System.arraycopy(macString.getBytes("UTF-8"), 0,
					inAccess.szMac, 0,  macString.getBytes("UTF-8").length);
			//userName
			String userNameString = params[1];
			System.arraycopy(userNameString.getBytes("UTF-8"), 0,
					inAccess.szUserName, 0,  userNameString.getBytes("UTF-8").length);
			//passwd
			String passwdString = params[2];
			System.arraycopy(passwdString.getBytes("UTF-8"), 0,
					inAccess.szPwd, 0,  passwdString.getBytes("UTF-8").length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Flags are sent as 2 for true and 1 for false.
		inAccess.byNetAccess = (byte)(byNetAccess?2:1);
		inAccess.byUpgradeCheck = (byte)(byUpgradeCheck?2:1);

		NET_OUT_INIT_DEVICE_ACCESS outAccess = new NET_OUT_INIT_DEVICE_ACCESS();
		boolean bResult = INetSDK.InitDevAccess(inAccess, outAccess, 10000, null);
		if(bResult){
			return 20000;
		}else{
			return INetSDK.GetLastError();
		}

	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (mListener != null) {
			mListener.onDevicesAccessSettingCallback(result);
		}
	}



}
