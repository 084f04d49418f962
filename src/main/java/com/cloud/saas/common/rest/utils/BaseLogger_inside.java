/*
 * Writes error messages to Android's log under one fixed tag.
 */
package com.cloud.saas.common.rest.utils;

import android.util.Log;

/**
 * The SaaS client's log.
 */
public class BaseLogger_inside {
    private static final String TAG = "SaasClient";

    public void e(String msg) {
        Log.e(TAG, msg);
    }
}
