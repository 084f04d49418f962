package com.mm.android.direct.dataProvider.DataServiceProvider;

import com.mm.buss.commonmodule.device.ResetPwdTask;

/**
 * Services the settings screens ask for: the app-password reset request read from a QR code.
 */
public class DahuaServiceProvider {

    /**
     * Sends the scanned reset request (code) for the given app flavor; the listener gets the
     * result on the main thread.
     */
    public static void onSetResetPwd(ResetPwdTask.ResetPwdListener listener, String code, String flavor) {
        new ResetPwdTask(listener, code, flavor).execute();
    }
}
