/*
 * Runs one device config write as a background task. The constructor keeps the device, channel,
 * command name and value object. doTask packs them into IN_SetNewDevConfig and sends them through
 * CommonConfigServer on the login handle that the base task supplies. onPostExecute then hands the
 * resulting code to the listener.
 */
package com.mm.buss.commonmodule.commonconfig;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.base.BaseTask;
import com.mm.db.Device;
import com.mm.params.IN_SetNewDevConfig;
import com.mm.params.OUT_SetNewDevConfig;

/**
 * Writes one config from the caller's object and reports 0 or an error code.
 */
@SuppressWarnings("rawtypes")
public class SetNewDevConfigTask extends BaseTask {

	private OnSetNewDevConfigResultListener mListener;
	private int mChannelNum;
	private String mCommond;
	private Object mObject;

	public SetNewDevConfigTask(Device loginDevice, int channelNum, String commond, Object object, OnSetNewDevConfigResultListener listener) {
		mChannelNum = channelNum;
		mLoginDevice = loginDevice;
		mCommond = commond;
		mObject = object;
		mListener = listener;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Without a listener the result is dropped. The write has still been made.
		if (mListener != null) {
			mListener.OnSetNewDevConfigResult(result);
		}
	}

	/**
	 * The String params are not read: everything the write needs was fixed in the constructor.
	 */
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		IN_SetNewDevConfig inParams = new IN_SetNewDevConfig();
		inParams.nChannelID = mChannelNum;
		inParams.nCommand = mCommond;
		inParams.nCommandObject = mObject;
		OUT_SetNewDevConfig outParams = new OUT_SetNewDevConfig();

		// A successful write gives 0; otherwise the task gives the nErrorCode that the failed call
		// filled into outParams.
		return CommonConfigServer.instance().setNewDevConfig(loginHandle.handle, inParams, outParams) ? 0 : outParams.nErrorCode;
	}

	public interface OnSetNewDevConfigResultListener {
		void OnSetNewDevConfigResult(int result);
	}

}
