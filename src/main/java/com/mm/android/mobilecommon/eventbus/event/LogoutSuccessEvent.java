package com.mm.android.mobilecommon.eventbus.event;

/**
 * Posted once the cloud account has signed out.
 */
public class LogoutSuccessEvent extends BaseEvent {
    public LogoutSuccessEvent(String code) {
        super(code);
    }
}
