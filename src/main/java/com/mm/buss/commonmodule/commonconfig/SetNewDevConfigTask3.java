/*
 * Runs one config write as a background task, like SetNewDevConfigTask, but keyed by a numeric
 * command. It calls INetSDK.SetDevConfig directly rather than going through CommonConfigServer.
 * onPostExecute passes the code to the optional listener.
 */
package com.mm.buss.commonmodule.commonconfig;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.base.BaseTask;
import com.mm.db.Device;

/**
 * Writes one config by its numeric command from the caller's object and reports 0 or the SDK's
 * last error.
 */
@SuppressWarnings("rawtypes")
public class SetNewDevConfigTask3 extends BaseTask {

	private OnSetNewDevConfigResultListener3 mListener;
	private int mChannelNum;
	private int mCommond;
	private Object mObject;

	public SetNewDevConfigTask3(Device loginDevice, int channelNum, int commond, Object object, OnSetNewDevConfigResultListener3 listener) {
		mChannelNum = channelNum;
		mLoginDevice = loginDevice;
		mCommond = commond;
		mObject = object;
		mListener = listener;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.OnSetNewDevConfigResult3(result);
		}
	}

	protected Integer doTask(LoginHandle loginHandle, String... params) {
		// The timeout passed to the SDK is 5000. GetLastError is read right after the failed call
		// on the same worker thread, so it reports this call's failure rather than a later one's.
		return INetSDK.SetDevConfig(loginHandle.handle, mCommond, mChannelNum, mObject, 5000) ? 0 : INetSDK.GetLastError();
	}

	public interface OnSetNewDevConfigResultListener3 {
		void OnSetNewDevConfigResult3(int result);
	}

}
