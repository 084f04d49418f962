package com.mm.android.direct.gdmssphone.baseclass;

import android.os.Bundle;

/**
 * EventBus message of the gdmssphone screens: a message word and, where one is sent, a Bundle.
 */
public class MessageEvent {
    private String mMessage;
    private Bundle mBundle;

    public MessageEvent(String message) {
        mMessage = message;
    }

    public String getmMessage() {
        return mMessage;
    }

    public Bundle getmBundle() {
        return mBundle;
    }

    public void setmMessage(String message) {
        mMessage = message;
    }

    public void setmBundle(Bundle bundle) {
        mBundle = bundle;
    }
}
