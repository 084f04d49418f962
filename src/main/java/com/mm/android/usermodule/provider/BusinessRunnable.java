package com.mm.android.usermodule.provider;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * A business request run on its own thread as soon as it is made; a BusinessException it throws
 * reaches the handler as message 2 with the error code in arg1.
 */
public abstract class BusinessRunnable implements Runnable {
    private final Handler mHandler;

    public BusinessRunnable(Handler handler) {
        mHandler = handler;
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            doBusiness();
        } catch (BusinessException e) {
            if (mHandler != null) {
                mHandler.obtainMessage(2, e.errorCode, e.expandCode, e).sendToTarget();
            }
        }
    }

    public abstract void doBusiness() throws BusinessException;
}
