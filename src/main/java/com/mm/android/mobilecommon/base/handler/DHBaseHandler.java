package com.mm.android.mobilecommon.base.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler of a screen's results: a message is handled only while the screen it was
 * made for is still there.
 */
public abstract class DHBaseHandler<T> extends Handler {
    private final WeakReference<T> mView;

    public DHBaseHandler(WeakReference<T> view) {
        super(Looper.getMainLooper());
        mView = view;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (mView == null || mView.get() == null) {
            return;
        }
        handleBussiness(msg);
    }

    protected abstract void handleBussiness(Message msg);
}
