/*
 * Turns connectivity broadcasts into EventBus events: "Connect" when a Wi-Fi or mobile network
 * becomes connected and available, and "DisConnect" for any other reported state of any network
 * type.
 */
package com.mm.android.direct.gdmssphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import com.mm.android.dahua.utility.LogHelper;

import org.greenrobot.eventbus.EventBus;

public class NetworkChangeForAppReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            // When the "networkInfo" extra is missing, nothing is posted.
            NetworkInfo info = (NetworkInfo)intent.getParcelableExtra("networkInfo");
            if (info != null) {
                if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                    // Types 1 and 0 are ConnectivityManager.TYPE_WIFI and TYPE_MOBILE. A connected
                    // network of any other type posts nothing, though the else branch still posts
                    // a disconnect for every type.
                    if (info.getType() == 1 || info.getType() == 0) {
                        LogHelper.d("blue", this.getConnectionType(info.getType()) + " 连上", null);
                        EventBus.getDefault().post(new NetworkChangeForAppEvent("Connect"));
                    }
                } else {
                    LogHelper.d("blue", this.getConnectionType(info.getType()) + " 断开", null);
                    EventBus.getDefault().post(new NetworkChangeForAppEvent("DisConnect"));
                }
            }
        }

    }

    /**
     * Returns a label for types 0 and 1 and an empty string for any other type; it is used only in
     * log text.
     */
    private String getConnectionType(int type) {
        String connType = "";
        if (type == 0) {
            connType = "移动手机数据";
        } else if (type == 1) {
            connType = "WIFI网络";
        }

        return connType;
    }
}
