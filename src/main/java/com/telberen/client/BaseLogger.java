/*
 * Writes the client's debug and error messages to the Android log under one fixed tag.
 */
package com.telberen.client;

import android.util.Log;

/**
 * The REST client's log.
 */
public class BaseLogger {
    private static final String TAG = "TelberenClient";

    public void d(String msg) {
        Log.d(TAG, msg);
    }

    public void e(String msg) {
        Log.e(TAG, msg);
    }
}
