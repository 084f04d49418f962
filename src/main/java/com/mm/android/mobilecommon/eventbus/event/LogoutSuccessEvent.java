package com.mm.android.mobilecommon.eventbus.event;

/**
 * Posted when the cloud account has logged out.
 */
public class LogoutSuccessEvent extends BaseEvent {
    public LogoutSuccessEvent(String code) {
        super(code);
    }
}
