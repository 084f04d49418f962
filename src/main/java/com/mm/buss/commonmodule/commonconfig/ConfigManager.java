/*
 * Singleton entry point for device configuration, offering synchronous SDK calls and async
 * variants that start a task class with this instance as its listener. Each task result is
 * forwarded to the single ConfigCallback set through setCallback. The caller that registered last
 * receives every result, and results that arrive while no callback is set are dropped. The get and
 * set results from the 3 tasks reach the same callback methods as the plain tasks, so the callback
 * cannot tell which variant finished.
 */
package com.mm.buss.commonmodule.commonconfig;

import android.annotation.SuppressLint;
import android.content.Context;

import com.company.NetSDK.INetSDK;
import com.mm.db.Device;
import com.mm.params.IN_GetDevConfig;
import com.mm.params.IN_GetNewDevConfig;
import com.mm.params.IN_SetNewDevConfig;
import com.mm.params.OUT_GetDevConfig;
import com.mm.params.OUT_GetNewDevConfig;
import com.mm.params.OUT_SetNewDevConfig;

@SuppressLint("UseValueOf")
public class ConfigManager implements GetNewDevConfigTask.OnGetNewDevConfigResultListener, SetNewDevConfigTask.OnSetNewDevConfigResultListener, QueryNewSystemInfoTask.OnQueryNewSystemInfoResultListener, 
GetNewDevConfigTask3.OnGetNewDevConfigResultListener3, SetNewDevConfigTask3.OnSetNewDevConfigResultListener3{
	private static ConfigManager mConfigManager;
	/**
	 * Buffer size in chars for the new-style config reads and writes.
	 */
	private final int BUFFERLEN = 30 * 1024;
	private ConfigCallback mCallback;

	public static ConfigManager instance() {
		if (mConfigManager == null) {
			mConfigManager = new ConfigManager();
		}
		return mConfigManager;
	}

	public void setCallback(ConfigCallback callback) {
		mCallback = callback;
	}

	/**
	 * Old-style read: the SDK fills outParams.outData directly, with no text buffer or parse step,
	 * and no error code is stored in outParams.
	 */
	public boolean getDevConfig(long loginHandle, IN_GetDevConfig inParams, OUT_GetDevConfig outParams) {
		Integer error = new Integer(0);
		return INetSDK.GetDevConfig(loginHandle, inParams.nCommand, inParams.nChannelID, outParams.outData, error, 5000);
	}

	public boolean getNewDevConfig(long loginHandle, IN_GetNewDevConfig inParams, OUT_GetNewDevConfig outParams) {
		Integer error = new Integer(0);
		char[] szBuffer = new char[BUFFERLEN];

		boolean nRet = INetSDK.GetNewDevConfig(loginHandle, inParams.nStrCommand, inParams.nChannelID, szBuffer,
				BUFFERLEN, error, 5000);

		if(!nRet)
		{
			outParams.nErrorCode = INetSDK.GetLastError();
			return false;
		}
		else
		{

			boolean nRet2 = INetSDK.ParseData(inParams.nStrCommand, szBuffer, outParams.outData, null);

			if(!nRet2)
			{
				outParams.nErrorCode = -1;
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns at once; the outcome arrives later through OnGetNewDevConfigResult, with the same
	 * outObject filled in on success.
	 */
	public void getNewDevConfigAsync(Device loginDevice, int channelNum, String commond, Object outObject) {
		GetNewDevConfigTask getDevConfigTask = new GetNewDevConfigTask(loginDevice, channelNum, commond, outObject, this);
		getDevConfigTask.execute(new String[] {});
	}

	/**
	 * Uses GetNewDevConfigTask2, which logs the device out and back in before reading; its result
	 * arrives through the same OnGetNewDevConfigResult as the plain read.
	 */
	public void getNewDevConfigAsync2(Device loginDevice, int channelNum, String commond, Object outObject) {
		GetNewDevConfigTask2 getDevConfigTask = new GetNewDevConfigTask2(loginDevice, channelNum, commond, outObject, this);
		getDevConfigTask.execute(new String[] {});
	}

	public void setNewDevConfigAsync(Device loginDevice, int channelNum, String commond, Object object) {
		SetNewDevConfigTask setDevConfigTask = new SetNewDevConfigTask(loginDevice, channelNum, commond, object, this);
		setDevConfigTask.execute(new String[] {});
	}

	public boolean setNewDevConfig(long loginHandle, IN_SetNewDevConfig inParams, OUT_SetNewDevConfig outParams) {
		Integer error = new Integer(0);
		Integer restart = new Integer(0);
		char[] szBuffer = new char[BUFFERLEN];

		// The object is packed into szBuffer first, and nothing is sent if packing fails.
		boolean nRet = INetSDK.PacketData(inParams.nCommand, inParams.nCommandObject, szBuffer, BUFFERLEN);
		if(!nRet)
		{
			outParams.nErrorCode = INetSDK.GetLastError();
			return false;
		}
		else
		{
			boolean result = INetSDK.SetNewDevConfig(loginHandle, inParams.nCommand, inParams.nChannelID,
					szBuffer, BUFFERLEN, error, restart, 5000);

			if(!result)
			{
				outParams.nErrorCode = error;
				return false;
			}

		}

		return true;
	}

	/**
	 * The result comes back through OnGetNewDevConfigResult3, which forwards to the same callback
	 * method as the plain read.
	 */
	public void getNewDevConfigAsync3(Context context, Device loginDevice, int channelNum, int commond, Object outObject) {
		GetNewDevConfigTask3 getDevConfigTask = new GetNewDevConfigTask3(context, loginDevice, channelNum, commond, outObject, this);
		getDevConfigTask.execute(new String[] {});
	}

	public void setNewDevConfigAsync3(Device loginDevice, int channelNum, int commond, Object object) {
		SetNewDevConfigTask3 setDevConfigTask = new SetNewDevConfigTask3(loginDevice, channelNum, commond, object, this);
		setDevConfigTask.execute(new String[] {});
	}

	public void queryNewSystemInfoAsync(Device loginDevice, int channelNum, String commond, Object outObject) {
		QueryNewSystemInfoTask queryTask = new QueryNewSystemInfoTask(loginDevice, channelNum, commond, outObject, this);
		queryTask.execute(new String[] {});
	}

	/**
	 * Each listener method below forwards to mCallback only when one is set; otherwise the result
	 * is discarded.
	 */
	@Override
	public void OnGetNewDevConfigResult(int result, int chennelNum, Object data) {
		if (mCallback != null) {
			mCallback.onGetNewDevConfigResult(result, chennelNum, data);
		}
	}

	@Override
	public void OnSetNewDevConfigResult(int result) {
		if (mCallback != null) {
			mCallback.OnSetNewDevConfigResult(result);
		}
	}

	@Override
	public void OnQueryNewSystemInfoResult(int result, int chennelNum, Object data) {
		if (mCallback != null) {
			mCallback.OnQueryNewSystemInfoResult(result, chennelNum, data);
		}

	}

	@Override
	public void OnGetNewDevConfigResult3(int result, int chennelNum, Object data) {
		if (mCallback != null) {
			mCallback.onGetNewDevConfigResult(result, chennelNum, data);
		}

	}
	
	@Override
	public void OnSetNewDevConfigResult3(int result) {
		if (mCallback != null) {
			mCallback.OnSetNewDevConfigResult(result);
		}
		
	}

	/**
	 * Read and query results carry back the channel number and data object that were passed to the
	 * async call.
	 */
	public interface ConfigCallback {
		void onGetNewDevConfigResult(int result, int chennelNum, Object data);

		void OnSetNewDevConfigResult(int result);

		void OnQueryNewSystemInfoResult(int result, int chennelNum, Object data);

	}

}
