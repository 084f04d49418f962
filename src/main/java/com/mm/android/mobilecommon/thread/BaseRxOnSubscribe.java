package com.mm.android.mobilecommon.thread;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscriber;

/**
 * Runs doTask on the thread RxThread gives it. doTask reports its own result to the handler;
 * failures are sent to the handler as message 2 (arg1 errorCode, arg2 expandCode, obj the
 * exception). With a null handler failures are dropped.
 */
public abstract class BaseRxOnSubscribe<T> implements Observable.OnSubscribe<T> {

    private WeakReference<Handler> mHandler;

    public BaseRxOnSubscribe(Handler handler) {
        mHandler = new WeakReference<Handler>(handler);
    }

    public Handler getHander() {
        return mHandler.get();
    }

    @Override
    public void call(Subscriber<? super T> subscriber) {
        try {
            doTask();
        } catch (BusinessException e) {
            Handler handler = getHander();
            if (handler != null) {
                handler.obtainMessage(2, e.errorCode, e.expandCode, e).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Handler handler = getHander();
            if (handler != null) {
                handler.obtainMessage(2, 1, 1, new BusinessException()).sendToTarget();
            }
        }
    }

    public abstract void doTask() throws BusinessException;
}
