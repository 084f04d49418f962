package com.mm.params;

public class IN_PushAlarmStop {
	/**
	 * The push registration to stop on the device.
	 */
	public String strRegisterID;
}
