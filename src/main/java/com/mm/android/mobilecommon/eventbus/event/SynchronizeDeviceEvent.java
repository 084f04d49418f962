package com.mm.android.mobilecommon.eventbus.event;

/**
 * Posted when the locally added devices kept in the cloud account were synchronized into the
 * local list.
 */
public class SynchronizeDeviceEvent extends BaseEvent {

	public SynchronizeDeviceEvent(String code) {
		super(code);
	}
}
