/*
 * Carries an account-page action code plus its Bundle of extras; notifyEvent posts this very
 * object on the default EventBus, so every subscriber to AccountEvent receives both.
 */
package com.mm.android.mobilecommon.eventbus.event.account;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * An account-page action on the bus (e.g. "account_3page_action") with its Bundle.
 */
public class AccountEvent extends BaseEvent {
    private Bundle mBundle;

    public AccountEvent(String code, Bundle bundle) {
        super(code);
        mBundle = bundle;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public void notifyEvent() {
        EventBus.getDefault().post(this);
    }
}
