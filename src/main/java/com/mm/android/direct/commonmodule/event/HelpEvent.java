/*
 * Posts a bare help-display action, with no payload, on the default EventBus through notifyEvent.
 */
package com.mm.android.direct.commonmodule.event;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class HelpEvent extends BaseEvent {

	public static final String DISPLAY_HELP_UI = "display_help_ui";

	public HelpEvent(String actionFlag) {
		super(actionFlag);
	}

	public void notifyEvent() {
		EventBus.getDefault().post(this);
	}
}
