/*
 * Thin wrappers passing tag and message straight to android.util.Log at debug or error level.
 */
package com.mm.android.mobilecommon.utils;

import android.util.Log;

public class LogUtil {

    public static void debugLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void errorLog(String tag, String msg) {
        Log.e(tag, msg);
    }
}
