/*
 * Answers connectivity questions from the active network. Both public checks go through
 * activeNetwork, which gives null when the service or an active network is missing, and both
 * require isConnected.
 */
package com.mm.logic.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtility {

    /**
     * True when a network is connected.
     */
    public static boolean checkNetworkInfo(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * True when the connected network is Wi-Fi.
     */
    public static boolean checkWIFI(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A connected mobile network gives false here but true in checkNetworkInfo.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
