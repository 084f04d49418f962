package com.mm.android.usermodule.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A main-thread handler of a business request's results that can be cancelled: once cancelled
 * (isCanceled) its owner ignores what still arrives.
 */
public abstract class LCBusinessHandler extends Handler {
    private volatile boolean mCanceled;

    public LCBusinessHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        handleBusiness(msg);
    }

    public abstract void handleBusiness(Message msg);

    public boolean isCanceled() {
        return mCanceled;
    }

    public void cancle() {
        mCanceled = true;
    }
}
