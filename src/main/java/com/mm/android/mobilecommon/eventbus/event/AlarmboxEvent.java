/*
 * Event type that only passes its code string to BaseEvent.
 */
package com.mm.android.mobilecommon.eventbus.event;

public class AlarmboxEvent extends BaseEvent {

    public AlarmboxEvent(String code) {
        super(code);
    }
}
