package com.mm.android.mobilecommon.utils;

import android.content.Context;

/**
 * Sizes in dp and the guard against a second tap arriving too soon.
 */
public class UIUtils {
    private static long sLastClickTime;

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(500);
    }

    /** True when the previous tap was less than ms ago. */
    public static synchronized boolean isFastDoubleClick(long ms) {
        long time = System.currentTimeMillis();
        if (time - sLastClickTime < ms) {
            return true;
        }
        sLastClickTime = time;
        return false;
    }
}
