/*
 * Runs a system-info query, named by a string command, through
 * CommonConfigServer.queryNewSystemInfo for one channel, and reports to a listener. doTask points
 * the output parameters at the caller's object. onPostExecute returns that same object with the
 * channel and the code, so callers can route answers from several channels or commands.
 */
package com.mm.buss.commonmodule.commonconfig;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.base.BaseTask;
import com.mm.db.Device;
import com.mm.params.IN_GetNewDevConfig;
import com.mm.params.OUT_GetNewDevConfig;

/**
 * Queries one system info into the caller's object and reports 0 or an error code together with
 * the channel and that object.
 */
@SuppressWarnings("rawtypes")
public class QueryNewSystemInfoTask extends BaseTask {

	private OnQueryNewSystemInfoResultListener mListener;
	private int mChannelNum;
	private String mCommond;
	private Object mOutObject;

	public QueryNewSystemInfoTask(Device loginDevice, int channelNum, String commond, Object outObject, OnQueryNewSystemInfoResultListener listener) {
		mChannelNum = channelNum;
		mLoginDevice = loginDevice;
		mCommond = commond;
		mOutObject = outObject;
		mListener = listener;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.OnQueryNewSystemInfoResult(result, mChannelNum, mOutObject);
		}
	}

	protected Integer doTask(LoginHandle loginHandle, String... params) {
		IN_GetNewDevConfig inParams = new IN_GetNewDevConfig();
		inParams.nChannelID = mChannelNum;
		inParams.nStrCommand = mCommond;
		OUT_GetNewDevConfig outParams = new OUT_GetNewDevConfig();
		outParams.outData = mOutObject;

		// Success is 0; a failure passes on the server's nErrorCode, and the object still goes to
		// the listener.
		return CommonConfigServer.instance().queryNewSystemInfo(loginHandle.handle, inParams, outParams) ? 0 : outParams.nErrorCode;
	}

	public interface OnQueryNewSystemInfoResultListener {
		void OnQueryNewSystemInfoResult(int result, int chennelNum, Object data);
	}

}
