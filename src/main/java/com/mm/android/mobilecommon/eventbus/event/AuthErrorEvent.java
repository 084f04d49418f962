package com.mm.android.mobilecommon.eventbus.event;

/**
 * Posted when the cloud refuses the account's sign-in.
 */
public class AuthErrorEvent extends BaseEvent {
    public AuthErrorEvent(String code) {
        super(code);
    }
}
