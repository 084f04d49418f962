package com.mm.android.mobilecommon.dmss.event;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * Common events of the app, told apart by their code: LIST_REFRESH_ACTION asks the device lists
 * to reload.
 */
public class DMSSCommonEvent extends BaseEvent {
    public static final String LIST_REFRESH_ACTION = "list_refresh_action";

    public DMSSCommonEvent(String code) {
        super(code);
    }
}
