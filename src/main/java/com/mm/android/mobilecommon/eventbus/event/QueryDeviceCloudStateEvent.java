package com.mm.android.mobilecommon.eventbus.event;

/**
 * Posted by the cloud-state query with "CODE_QUERY_ING" and "CODE_QUERY_OVER".
 */
public class QueryDeviceCloudStateEvent extends BaseEvent {

	public QueryDeviceCloudStateEvent(String code) {
		super(code);
	}
}
