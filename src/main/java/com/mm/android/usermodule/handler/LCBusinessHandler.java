package com.mm.android.usermodule.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler of a business request's reply: what 1 is the result, 2 a BusinessException
 * in obj.
 */
public abstract class LCBusinessHandler extends Handler {

    public LCBusinessHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        handleBusiness(msg);
    }

    public abstract void handleBusiness(Message msg);
}
