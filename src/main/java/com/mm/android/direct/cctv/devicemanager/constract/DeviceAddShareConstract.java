/*
 * The share screen passes the typed account and a Context to confirmClick; the presenter calls
 * viewFinish when the screen should close.
 */
package com.mm.android.direct.cctv.devicemanager.constract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * Contract for sharing a device with another account.
 */
public interface DeviceAddShareConstract {
    interface View extends IBaseView {
        void viewFinish();
    }

    interface Presenter extends IBasePresenter {
        void confirmClick(String account, Context context);
    }
}
