package com.mm.android.mobilecommon.dmss.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * Common events of the app, told apart by their code: LIST_REFRESH_ACTION asks the device lists
 * to reload; GO_MAIN_PAGE_ACTION asks the main screen to show the page its bundle names.
 */
public class DMSSCommonEvent extends BaseEvent {
    public static final String LIST_REFRESH_ACTION = "list_refresh_action";
    public static final String GO_MAIN_PAGE_ACTION = "go_main_page_action";

    private Bundle mBundle;

    public DMSSCommonEvent(String code) {
        super(code);
    }

    public DMSSCommonEvent(String code, Bundle bundle) {
        super(code);
        mBundle = bundle;
    }

    public Bundle getBundle() {
        return mBundle;
    }
}
