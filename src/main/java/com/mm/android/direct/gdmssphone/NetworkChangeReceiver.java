package com.mm.android.direct.gdmssphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by a screen for connectivity changes; tells its listener each time the network
 * changes, so the screen can read the current Wi-Fi again.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private NetworkChangeListener mListener;

    public void setNetworkChangeListener(NetworkChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null) {
            mListener.onNetworkChange();
        }
    }

    public interface NetworkChangeListener {
        void onNetworkChange();
    }
}
