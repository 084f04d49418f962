/*
 * Reads one config, selected by a numeric command, through ConfigManager.getDevConfig into an
 * object the caller owns, then reports to a listener. doTask always hands the manager an array.
 * onPostExecute returns the caller's original object, not that array, together with the channel.
 */
package com.mm.buss.commonmodule.commonconfig;

import android.content.Context;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.base.BaseTask;
import com.mm.db.Device;
import com.mm.params.IN_GetDevConfig;
import com.mm.params.OUT_GetDevConfig;

/**
 * Reads one config by its numeric command into the caller's object (a struct, or an array of
 * structs) and reports 0 or -1 together with the channel and that object.
 */
@SuppressWarnings("rawtypes")
public class GetNewDevConfigTask3 extends BaseTask {

	private OnGetNewDevConfigResultListener3 mListener;
	private Context mContext;
	private int mChannelNum;
	private int mCommond;
	private Object mOutObject;

	public GetNewDevConfigTask3(Context context, Device loginDevice, int channelNum, int commond, Object outObject, OnGetNewDevConfigResultListener3 listener) {
		mContext = context;
		mChannelNum = channelNum;
		mLoginDevice = loginDevice;
		mCommond = commond;
		mOutObject = outObject;
		mListener = listener;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.OnGetNewDevConfigResult3(result, mChannelNum, mOutObject);
		}
	}

	protected Integer doTask(LoginHandle loginHandle, String... params) {
		IN_GetDevConfig inParams = new IN_GetDevConfig();
		inParams.nChannelID = mChannelNum;
		inParams.nCommand = mCommond;
		OUT_GetDevConfig outParams = new OUT_GetDevConfig();
		// An Object[] is used as it is; a single struct is wrapped in a one-element array that
		// holds the same reference, so writes into that element reach the caller's object.
		outParams.outData = mOutObject instanceof Object[] ? (Object[]) mOutObject : new Object[] {mOutObject};

		// Every failure gives -1; no SDK error code is read here.
		return ConfigManager.instance().getDevConfig(loginHandle.handle, inParams, outParams) ? 0 : -1;
	}

	public interface OnGetNewDevConfigResultListener3 {
		void OnGetNewDevConfigResult3(int result, int chennelNum, Object data);
	}

}
