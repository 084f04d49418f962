/*
 * Runs a task on an Rx subscription once it has a login handle for the device described by a
 * WindowInfo. call builds a Device from the window and asks LoginModule for its handle. Failures
 * go to the weakly held Handler as message 2 instead of running doTask. A BusinessException passes
 * on its error and expand codes, and any other exception is sent with codes 1 and 1 and a new
 * BusinessException.
 */
package com.mm.android.playmodule.base;

import android.os.Handler;

import com.mm.Component.Login.LoginHandle;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;

import java.lang.ref.WeakReference;

import rx.Observable;

public abstract class BaseRxOnSubscribeWithLogin implements Observable.OnSubscribe {

    /**
     * A weak reference does not keep the Handler alive; once it has been collected, error messages
     * are dropped.
     */
    private WeakReference<Handler> mHandler;
    WindowInfo mWindowInfo;

    public BaseRxOnSubscribeWithLogin(Handler handle, WindowInfo windowInfo) {
        mHandler = new WeakReference<Handler>(handle);
        mWindowInfo = windowInfo;
    }

    public Handler getHander() {
        return mHandler.get();
    }

    @Override
    public void call(Object o) {
        // result stays 5002 unless the login fails or no device can be built
        int result = 5002;
        long loginHandle = 0;
        try {
            Device device = PlayHelper.windowInfoToDevice(mWindowInfo);
            if (device != null) {
                LoginHandle liveHandle = LoginModule.instance().getLoginHandle(device);
                loginHandle = liveHandle.handle;
                // A zero handle means login produced none, and its error code replaces 5002.
                if (loginHandle == 0) {
                    result = liveHandle.errorCode;
                }
            } else {
                result = 5001;
            }

            if (result != 5002) {
                Handler handler = getHander();
                // If the handler is gone, execution falls through and doTask still runs with the
                // failure code and a zero handle.
                if (handler != null) {
                    handler.obtainMessage(2, result).sendToTarget();
                    return;
                }
            }

            doTask(result, loginHandle);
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

    /**
     * On the normal path result is 5002 and loginHandle is the non-zero handle from LoginModule.
     */
    public abstract void doTask(int result, long loginHandle) throws BusinessException;
}
