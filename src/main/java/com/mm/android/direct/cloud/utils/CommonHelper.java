package com.mm.android.direct.cloud.utils;

import android.content.Context;
import android.widget.Toast;

import com.cloud.buss.commonmodule.LoginSAASModule;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Account steps shared by the cloud screens.
 */
public class CommonHelper {
    /**
     * Signs the cloud account out: the cloud devices' P2P links are dropped and the account
     * session ends.
     */
    public static void logout(Context context) {
        LoginSAASModule.instance().delAllDevices();
        ProviderManager.getAccountProvider().logout();
    }

    /**
     * The session is no longer valid: the account is signed out and the user is told why, so the
     * next cloud step asks for a login again.
     */
    public static void backLogin(Context context, String msg, int from) {
        logout(context);
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
