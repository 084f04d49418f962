package com.mm.android.mobilecommon.eventbus.event;

/**
 * Base of the EventBus events: each carries the code string its subscribers compare.
 */
public class BaseEvent {

    private String code;

    public BaseEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
