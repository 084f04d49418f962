package com.mm.android.mobilecommon.eventbus.event;

/**
 * Posted when the cloud refuses the account's login (its session is no longer valid).
 */
public class AuthErrorEvent extends BaseEvent {
    public AuthErrorEvent(String code) {
        super(code);
    }
}
