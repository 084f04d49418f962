/*
 * Event type whose only behaviour is handing its code string to BaseEvent.
 */
package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class ReLoginEvent extends BaseEvent {
    public ReLoginEvent(String code) {
        super(code);
    }
}
