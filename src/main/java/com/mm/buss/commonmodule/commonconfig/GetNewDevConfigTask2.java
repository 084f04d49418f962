/*
 * Reads one new-style configuration the same way as GetNewDevConfigTask, but on BaseTask2, so the
 * device is logged out and a new login handle obtained before doTask runs. Results go to the same
 * listener interface with the result code, the channel and the output object.
 */
package com.mm.buss.commonmodule.commonconfig;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.base.BaseTask2;
import com.mm.db.Device;
import com.mm.params.IN_GetNewDevConfig;
import com.mm.params.OUT_GetNewDevConfig;

@SuppressWarnings("rawtypes")
public class GetNewDevConfigTask2 extends BaseTask2 {

	private GetNewDevConfigTask.OnGetNewDevConfigResultListener mListener;
	private int mChannelNum;
	private String mCommond;
	private Object mOutObject;

	public GetNewDevConfigTask2(Device loginDevice, int channelNum, String commond, Object outObject, GetNewDevConfigTask.OnGetNewDevConfigResultListener listener) {
		mChannelNum = channelNum;
		mLoginDevice = loginDevice;
		mCommond = commond;
		mOutObject = outObject;
		mListener = listener;
	}

	/**
	 * If the login fails, doTask is skipped, so the listener still receives the object, not filled
	 * by this task, along with the login error code.
	 */
	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.OnGetNewDevConfigResult(result, mChannelNum, mOutObject);
		}
	}

	protected Integer doTask(LoginHandle loginHandle, String... params) {
		IN_GetNewDevConfig inParams = new IN_GetNewDevConfig();
		inParams.nChannelID = mChannelNum;
		inParams.nStrCommand = mCommond;
		OUT_GetNewDevConfig outParams = new OUT_GetNewDevConfig();
		outParams.outData = mOutObject;

		return CommonConfigServer.instance().getNewDevConfig(loginHandle.handle, inParams, outParams) ? 0 : outParams.nErrorCode;
	}
}
