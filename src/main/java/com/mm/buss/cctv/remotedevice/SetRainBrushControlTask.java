/*
 * Sends a rain brush control command to a logged-in device on a background thread and reports an
 * error code to a listener. doTask first reads the device's RainBrushMode configuration through
 * CommonConfigServer and writes it back with emMode set to 1. Only if both steps succeed does it
 * make one ControlDevice call, whose payload struct depends on the control type. onPostExecute
 * then passes the result to the listener on the UI thread: 0 on success, otherwise an SDK error
 * code.
 */
package com.mm.buss.cctv.remotedevice;

import com.company.NetSDK.CFG_RAINBRUSHMODE_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY;
import com.company.NetSDK.NET_CTRL_RAINBRUSH_MOVEONCE;
import com.company.NetSDK.NET_CTRL_RAINBRUSH_STOPMOVE;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.commonmodule.base.BaseTask;
import com.mm.buss.commonmodule.commonconfig.CommonConfigServer;
import com.mm.db.Device;
import com.mm.params.IN_GetNewDevConfig;
import com.mm.params.IN_SetNewDevConfig;
import com.mm.params.OUT_GetNewDevConfig;
import com.mm.params.OUT_SetNewDevConfig;

public class SetRainBrushControlTask extends BaseTask {
	private OnSetRainBrushControlListener mListener;
	private int mChannelNum;
	/**
	 * Passed straight to ControlDevice as its command type, and also selects which payload struct
	 * doTask builds.
	 */
	private int mControlType;
	/**
	 * Used only when the control type is 429, where it becomes the payload's nInterval.
	 */
	private int mIntervalTime;	

	public SetRainBrushControlTask(Device loginDevice, int controlType, OnSetRainBrushControlListener listener, int channelNum, int intervalTime) {
		mLoginDevice = loginDevice;
		mControlType = controlType;
		mListener = listener;
		mChannelNum = channelNum;
		mIntervalTime = intervalTime;
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		Integer result;

		// The same struct is filled by the read and then sent back by the write, so every field
		// the device returned is kept except emMode.
		CFG_RAINBRUSHMODE_INFO mInfo = new CFG_RAINBRUSHMODE_INFO(); 
		IN_GetNewDevConfig inparam = new IN_GetNewDevConfig();
		inparam.nStrCommand = "RainBrushMode";
		// Both the read and the write use channel -1 whatever mChannelNum is; mChannelNum only
		// goes into the control payloads.
		inparam.nChannelID = -1;
		OUT_GetNewDevConfig outparam = new OUT_GetNewDevConfig();
		outparam.outData = mInfo;

		boolean gRet = CommonConfigServer.instance().getNewDevConfig(loginHandle.handle, inparam, outparam);
		if(gRet)
		{
			LogHelper.i("blue", "emMode : " + mInfo.emMode, null);

			IN_SetNewDevConfig inparams = new IN_SetNewDevConfig();
			inparams.nCommand = "RainBrushMode";
			inparams.nChannelID = -1;

			// The previous value is only logged; the write always sends 1.
			mInfo.emMode = 1;

			inparams.nCommandObject = mInfo;

			OUT_SetNewDevConfig outparams = new OUT_SetNewDevConfig();
			boolean sRet = CommonConfigServer.instance().setNewDevConfig(loginHandle.handle, inparams, outparams);

			if (sRet)
			{
				boolean nRet = false;

				// 429, 430 and 428 each select a payload struct carrying mChannelNum, with a 5000
				// timeout. For any other type no call is made, so nRet stays false and the result
				// comes from GetLastError.
				if (mControlType == 429)
				{
					NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY info = new NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY();
					info.nChannel = mChannelNum;
					info.nInterval = mIntervalTime;	
					nRet = INetSDK.ControlDevice(loginHandle.handle, mControlType, info, 5000);
				}
				else if (mControlType == 430)
				{
					NET_CTRL_RAINBRUSH_STOPMOVE stop = new NET_CTRL_RAINBRUSH_STOPMOVE();
					stop.nChannel = mChannelNum;
					nRet = INetSDK.ControlDevice(loginHandle.handle, mControlType, stop, 5000);
				}
				else if (mControlType == 428)
				{
					NET_CTRL_RAINBRUSH_MOVEONCE once = new NET_CTRL_RAINBRUSH_MOVEONCE();
					once.nChannel = mChannelNum;
					nRet = INetSDK.ControlDevice(loginHandle.handle, mControlType, once, 5000);
				}

				// 0 means success, the same convention the other tasks use for their listeners.
				result = nRet ? 0 : (int) INetSDK.GetLastError();
			}
			else
			{
				result = INetSDK.GetLastError();
			}			
		}
		else
		{
			result = INetSDK.GetLastError();
		}

		return result;		
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.onSetRainBrushControlResult(result);
		}
	}

	public interface OnSetRainBrushControlListener {
		void onSetRainBrushControlResult(int result);
	}

}
