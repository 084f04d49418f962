/*
 * Checks the app lock under Robolectric in two cases: the splash screen starts the password dialog
 * (type 1) and moves on only after the right code, and a screen brought back from the background
 * starts the same dialog. The setup step writes an encrypted password into the preferences that
 * the lock reads and grants permissions before each test, so the first screen the splash starts is
 * the lock. toastText reads the latest toast's message and is shared with the other test classes.
 */
package com.mm.android.direct.gdmssphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.direct.gdmssphone.view.DialogActivity;
import com.mm.android.direct.gdmssphone.view.SplashCountrySelectActivity;
import com.mm.logic.utility.Aes256Utiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    /**
     * Runs before each test. commit() writes synchronously, so the values are in place before any
     * activity reads them.
     */
    @Before
    public void setPassword() throws Exception {
        // As PasswordConfirmActivity stores it: encrypted, isAes, protection on.
        RuntimeEnvironment.getApplication().getSharedPreferences("dss_password", Context.MODE_PRIVATE).edit()
                .putString("password", Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", "1357"))
                .putBoolean("isAes", true).putInt("isOpen", 1).commit();
        // Without the grant, the splash would start the permission screen first instead of the
        // lock.
        SplashFlow.grantPermissions();
    }

    @Test
    public void splashAsksThePasswordAndOnlyTheRightOneLetsTheUserOn() throws Exception {
        SplashFlow flow = new SplashFlow();
        Intent lock = flow.nextStarted();
        assertEquals(DialogActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(1, lock.getIntExtra("type", 0));

        // Opens the dialog from the very Intent the splash started, so it sees the same type
        // extra.
        DialogActivity dialog = SplashFlow.open(DialogActivity.class, lock);
        EditText password = (EditText) dialog.findViewById(R.id.enter_password_edit);
        password.setText("2468");
        dialog.findViewById(R.id.group_confirm).performClick();
        // Runs the posted main-looper work, so the error toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialog.getString(R.string.login_psw_error), toastText());
        assertFalse(dialog.isFinishing());

        // The stored code finishes the dialog with RESULT_OK, which is what the splash waits for.
        password.setText("1357");
        dialog.findViewById(R.id.group_confirm).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

        // Hands that result back to the splash, which then goes on to the country selection.
        flow.result(lock, Activity.RESULT_OK, null);
        assertEquals(SplashCountrySelectActivity.class.getName(), flow.nextStarted().getComponent().getClassName());
    }

    @Test
    public void returnFromTheBackgroundAsksThePassword() {
        ActivityController<SplashCountrySelectActivity> screen = Robolectric.buildActivity(SplashCountrySelectActivity.class).setup();
        // Drops the starts made during setup, so the next started activity is the one caused by
        // the return below.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        screen.pause().stop();
        screen.restart().start().resume();
        // Lets main-looper tasks due within 500 ms run before the started screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent lock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(1, lock.getIntExtra("type", 0));
        assertTrue(lock.getBooleanExtra("flag", false));
    }

    /**
     * Looks the message up in the toast's own view by toast_text, so it needs a toast with that
     * layout to have been shown.
     */
    static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }
}
