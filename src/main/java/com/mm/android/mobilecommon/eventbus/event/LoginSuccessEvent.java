package com.mm.android.mobilecommon.eventbus.event;

/**
 * Posted when the cloud account has signed in.
 */
public class LoginSuccessEvent extends BaseEvent {
    public LoginSuccessEvent(String code) {
        super(code);
    }
}
