package com.mm.android.direct.gdmssphone;

/**
 * Asks on the bus for a check after the device lists were refreshed (e.g. "checkShare": whether
 * devices were shared with the account).
 */
public class CheckMessageEvent {
    private final String mMessage;

    public CheckMessageEvent(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
