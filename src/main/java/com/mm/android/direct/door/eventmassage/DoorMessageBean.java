/*
 * Public fields with no behavior describing one door event message: source device, message key,
 * time, read flag, event type, call answer state and stream options.
 */
package com.mm.android.direct.door.eventmassage;

public class DoorMessageBean {
	public int mDeviceId;
	public String mDeviceName;
	public String mMessageKey;
	public String mDateTime;
	public String mEventType; // alarm 是报警 call 是呼叫
	public boolean mIsRead;
	public boolean isSupportPass = false;
	public int mLockNum = -1;
	public int mTcpPort = -1;
	public boolean isEncryptedStream = false;
	public String mCallID;
	public boolean mAnswered;
	public final static String EVENT_ALARM = "alarm";// 报警
	public final static String EVENT_CALL = "call";// 呼叫
}
