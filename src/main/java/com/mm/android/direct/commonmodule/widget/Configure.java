package com.mm.android.direct.commonmodule.widget;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen's density, read once from an activity by init.
 */
public class Configure {
    public static float screenDensity = 1.0f;

    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenDensity = metrics.density;
    }
}
