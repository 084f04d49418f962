/*
 * Bundles what is needed to start a talk: a call-state callback, the logged-in device, an index, a
 * target ID, mode flags and call ID bytes.
 */
package com.mm.params;

import com.company.NetSDK.CB_fVTPCallStateCallBack;
import com.mm.db.Device;

import java.util.Arrays;

public class IN_StartTalkParam {

	public CB_fVTPCallStateCallBack mCallStateCallBack;
	public Device mLoginDevice;
	public int mIndex;
	public boolean mIsVTO;
	public String mTargetID;
	/**
	 * Starts false, and toString leaves it out.
	 */
	public boolean mTalkWithDevice = false;
	public boolean mTalkWithChannel;
	public byte[] mCallID;
	
	
	@Override
	public String toString() {
		// Arrays.toString prints the call ID byte by byte rather than the array reference.
		return "IN_StartTalkParam [mCallStateCallBack=" + mCallStateCallBack
				+ ", mLoginDevice=" + mLoginDevice
				+ ", mIndex=" + mIndex 
				+ ", mIsVTO=" + mIsVTO 
				+ ", mTargetID=" + mTargetID 
				+ ", mTalkWithChannel=" + mTalkWithChannel
				+ ", mCallID=" + Arrays.toString(mCallID) + "]";
	}

}
