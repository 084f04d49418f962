package com.mm.android.direct.cloud.utils;

import android.content.Context;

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
}
