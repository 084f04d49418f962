/*
 * Robolectric test of the app-password lifecycle on PasswordSettingActivity: setting a password,
 * changing it after checking the old one, turning it off and on, and the lock that asks for it
 * when the screen comes back from the background. Each step that starts another screen is handled
 * the same way: the test reads the next started intent, builds that screen itself with confirm or
 * answer, and hands its result back with back. State is checked in the "dss_password" preferences
 * through the "password", "isAes" and "isOpen" keys. mOpened collects the screens built on the way
 * so they can all be destroyed before backgrounding.
 */
package com.mm.android.direct.gdmssphone;

import com.alibaba.android.arouter.core.TestProviders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.direct.gdmssphone.view.DialogActivity;
import com.mm.android.direct.more.view.PasswordConfirmActivity;
import com.mm.android.direct.more.view.PasswordSettingActivity;
import com.mm.db.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PasswordProtectionTest {

    @Before
    public void mainHub() {
        TestProviders.restoreMainHub();
    }

    @After
    public void closeDatabase() {
        // Closes the DBHelper singleton's database after each test so it does not stay open into
        // the next one.
        DBHelper.instance().close();
    }

    /** The screens opened on the way; they leave before the app goes to the background. */
    private final List<ActivityController<?>> mOpened = new ArrayList<>();

    private static SharedPreferences stored() {
        // The preferences the settings and lock screens read and write.
        return RuntimeEnvironment.getApplication().getSharedPreferences("dss_password", Context.MODE_PRIVATE);
    }

    private static String toastText() {
        // Idling first lets a toast posted by the last click show before its custom view's
        // toast_text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Types the two entries on the set-password screen the intent opens and confirms them. */
    private PasswordConfirmActivity confirm(Intent toConfirm, String first, String second) {
        // The same intent can be passed more than once, and each call builds a fresh confirm
        // screen from it.
        assertEquals(PasswordConfirmActivity.class.getName(), toConfirm.getComponent().getClassName());
        ActivityController<PasswordConfirmActivity> controller = Robolectric.buildActivity(PasswordConfirmActivity.class, toConfirm).setup();
        // Kept so the screen can be destroyed before the app is sent to the background.
        mOpened.add(controller);
        PasswordConfirmActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.new_password_edit)).setText(first);
        ((EditText) screen.findViewById(R.id.password_confirm_edit)).setText(second);
        screen.findViewById(R.id.title_right_text).performClick();
        return screen;
    }

    /** Answers the app-password dialog the intent opens with the given password. */
    private DialogActivity answer(Intent toDialog, String password) {
        assertEquals(DialogActivity.class.getName(), toDialog.getComponent().getClassName());
        // Every intent this test answers, whether from the switch, the change button or the lock,
        // carries type 1.
        assertEquals(1, toDialog.getIntExtra("type", 0));
        ActivityController<DialogActivity> controller = Robolectric.buildActivity(DialogActivity.class, toDialog).setup();
        mOpened.add(controller);
        DialogActivity dialog = controller.get();
        ((EditText) dialog.findViewById(R.id.enter_password_edit)).setText(password);
        // On a matching password the dialog finishes; on a wrong one it stays open, as the tests
        // check.
        dialog.findViewById(R.id.group_confirm).performClick();
        return dialog;
    }

    private static void back(Activity to, Intent request, Activity from) {
        // Delivers from's result code and data to the activity that made the request, a hand-off
        // the test has to perform itself.
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void setTurnOnChangeAndTurnOffThenTheLockAcceptsThePassword() {
        ActivityController<PasswordSettingActivity> controller = Robolectric.buildActivity(PasswordSettingActivity.class).setup();
        PasswordSettingActivity settings = controller.get();
        View enable = settings.findViewById(R.id.pwd_enable_layout).findViewById(R.id.device_arrow);
        View modify = settings.findViewById(R.id.pwd_modify_layout);
        // The change row stays hidden until a password is on.
        assertEquals(View.GONE, modify.getVisibility());

        // no password yet: the switch asks for a new one; two entries that differ are refused
        enable.performClick();
        Intent toConfirm = shadowOf(settings).getNextStartedActivity();
        PasswordConfirmActivity differ = confirm(toConfirm, "1234", "1243");
        assertEquals(settings.getString(R.string.common_msg_pwd_modify_dif_pwd), toastText());
        assertFalse(differ.isFinishing());
        // Refused entries store no password.
        assertEquals(null, stored().getString("password", null));

        // A fresh confirm screen is built from the same intent, and this time both entries match.
        PasswordConfirmActivity same = confirm(toConfirm, "1234", "1234");
        assertTrue(same.isFinishing());
        String encrypted = stored().getString("password", null);
        // The stored value differs from the typed text, and isAes marks it as encrypted.
        assertNotEquals("1234", encrypted);
        assertTrue(stored().getBoolean("isAes", false));
        back(settings, toConfirm, same);
        // isOpen and the switch state change only once the confirm result reaches the settings
        // screen.
        assertEquals(1, stored().getInt("isOpen", 0));
        assertTrue(enable.isSelected());
        assertEquals(View.VISIBLE, modify.getVisibility());

        // change: the old password first, then the new one twice
        modify.performClick();
        Intent check = shadowOf(settings).getNextStartedActivity();
        // A wrong old password keeps the dialog open, and no next screen is read.
        DialogActivity wrong = answer(check, "9999");
        assertFalse(wrong.isFinishing());
        DialogActivity right = answer(check, "1234");
        assertTrue(right.isFinishing());
        back(settings, check, right);
        // Only after the right old password comes back does the settings screen start the screen
        // for the new one.
        Intent toNew = shadowOf(settings).getNextStartedActivity();
        PasswordConfirmActivity changed = confirm(toNew, "5678", "5678");
        back(settings, toNew, changed);
        // The new password gives a stored value different from the first one.
        assertNotEquals(encrypted, stored().getString("password", null));

        // turn off with the new password
        enable.performClick();
        // Turning off also asks for the current password, here the changed one.
        Intent off = shadowOf(settings).getNextStartedActivity();
        DialogActivity offDialog = answer(off, "5678");
        back(settings, off, offDialog);
        assertEquals(0, stored().getInt("isOpen", 0));
        assertFalse(enable.isSelected());
        assertEquals(View.GONE, modify.getVisibility());

        // on again; back from the background the app lock asks for that password and takes it
        enable.performClick();
        Intent on = shadowOf(settings).getNextStartedActivity();
        // With a password already set, turning on asks for it in the dialog rather than opening
        // the confirm screen.
        back(settings, on, answer(on, "5678"));
        assertEquals(1, stored().getInt("isOpen", 0));

        for (ActivityController<?> opened : mOpened) {
            opened.pause().stop().destroy();
        }
        // Clears earlier starts so that the next started intent read after resuming is the lock.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        controller.pause().stop();
        // Stop followed by restart brings the screen back from the background, which should start
        // the lock.
        controller.restart().start().resume();
        // Gives delayed work half a second to run so the lock's intent has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent lock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The first password, 1234, is refused; only the current one unlocks and returns
        // RESULT_OK.
        assertFalse(answer(lock, "1234").isFinishing());
        DialogActivity unlocked = answer(lock, "5678");
        assertTrue(unlocked.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlocked).getResultCode());
    }
}
