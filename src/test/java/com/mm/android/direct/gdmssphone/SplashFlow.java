package com.mm.android.direct.gdmssphone;

import com.alibaba.android.arouter.core.TestProviders;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;

/**
 * Drives SplashActivity as a user would: starts it, waits out its 2 s splash time and hands back
 * the screens it opens.
 */
class SplashFlow {
    final ActivityController<SplashActivity> controller;
    final SplashActivity splash;

    SplashFlow() {
        TestProviders.restoreMainHub();
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        splash = controller.get();
    }

    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The next screen the splash starts, waiting for its permission thread (at most 5 s). */
    Intent nextStarted() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Answers the request the splash made for the screen it started. */
    void result(Intent started, int resultCode, Intent data) {
        shadowOf(splash).receiveResult(started, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
