package com.mm.android.direct.cloud.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Settings of the signed-in cloud account, kept in the "account_config" preferences under the
 * account's name.
 */
public class SharedPreferAccountUtility {

    private static SharedPreferences preferences() {
        return ProviderManager.getAppProvider().getAppContext().getSharedPreferences("account_config", Context.MODE_PRIVATE);
    }

    private static String key(String name) {
        return name + "_" + ProviderManager.getAccountCustomProvider().getUsername(3);
    }

    /** Whether this phone's push token has been sent to the cloud for the account. */
    public static boolean isSendService() {
        return preferences().getBoolean(key("isSendService"), false);
    }

    public static void setIsSendService(boolean isSend) {
        preferences().edit().putBoolean(key("isSendService"), isSend).commit();
    }
}
