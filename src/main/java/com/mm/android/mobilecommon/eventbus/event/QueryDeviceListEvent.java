/*
 * Event that passes a code string to BaseEvent, with two ready-made code constants.
 */
package com.mm.android.mobilecommon.eventbus.event;

public class QueryDeviceListEvent extends BaseEvent {

	public static final String CODE_QUERY_DEVICE_OVER = "CODE_QUERY_DEVICE_OVER";
	public static final String CODE_QUERY_DEVICE_ING = "CODE_QUERY_DEVICE_ING";
	public QueryDeviceListEvent(String code) {
		super(code);
	}

}
