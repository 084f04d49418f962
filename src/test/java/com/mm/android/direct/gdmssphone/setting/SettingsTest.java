/*
 * Exercises the settings screens under Robolectric. Each row of the settings fragment should start
 * its screen. The local and general setting screens should store choices in their preference
 * providers and show them again when opened anew. Clicks are made on real views, and the started
 * intents are read back from the shadow activity. A choice made in CommonSpinnerActivity reaches
 * the local setting screen only through pickInSpinner, which hands the spinner's result back by
 * hand. closeDatabase runs after every test so that the next test's start can reopen the device
 * database.
 */
package com.mm.android.direct.gdmssphone.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.commonmodule.commonSpinner.CommonSpinnerActivity;
import com.mm.android.direct.dataProvider.PreferencesProvider.DssConfigPreferencesProvider;
import com.mm.android.direct.dataProvider.PreferencesProvider.DssGeneralConfigPreferencesProvider;
import com.mm.android.direct.gdmssphone.R;
import com.mm.android.direct.gdmssphone.view.SplashCountrySelectActivity;
import com.mm.android.direct.more.CommonWebViewActivity;
import com.mm.android.direct.more.view.PasswordSettingActivity;

import com.mm.db.DBHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void closeDatabase() {
        // MyApplication opens the device database on each test's start; the next start opens it anew
        DBHelper.instance().close();
    }

    /**
     * performClick returns true only when the view has a click listener, so a row without one
     * fails here. The returned intent is the next one the activity started, and it is null if the
     * click started nothing.
     */
    private static Intent clickAndGetStarted(Activity activity, View row) {
        assertTrue(row.performClick());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachSettingsRowOpensItsScreen() {
        // A plain FragmentActivity hosts the fragment, so its rows are tested without the app's
        // main screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UniSettingFragment fragment = new UniSettingFragment();
        // commitNow attaches the fragment at once, so getView already returns its layout on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();

        assertEquals(host.getString(R.string.common_setting), ((TextView) root.findViewById(R.id.title_center)).getText().toString());
        // no cloud account in this build: the message row stays hidden
        assertEquals(View.GONE, root.findViewById(R.id.sys_msg).getVisibility());

        assertEquals(UniLocalSettingActivity.class.getName(),
                clickAndGetStarted(host, root.findViewById(R.id.local_config)).getComponent().getClassName());
        assertEquals(UniGeneralSettingActivity.class.getName(),
                clickAndGetStarted(host, root.findViewById(R.id.general_setting)).getComponent().getClassName());
        // The country row reuses the splash country picker, told apart from the first-start flow
        // by the "type" extra.
        Intent country = clickAndGetStarted(host, root.findViewById(R.id.country_select_change));
        assertEquals(SplashCountrySelectActivity.class.getName(), country.getComponent().getClassName());
        assertEquals("Change", country.getStringExtra("type"));
        assertEquals(PasswordSettingActivity.class.getName(),
                clickAndGetStarted(host, root.findViewById(R.id.pwd_protect)).getComponent().getClassName());
        assertEquals(UniHelpListActivity.class.getName(),
                clickAndGetStarted(host, root.findViewById(R.id.help)).getComponent().getClassName());
        assertEquals(UniAboutActivity.class.getName(),
                clickAndGetStarted(host, root.findViewById(R.id.about)).getComponent().getClassName());
        // Feedback opens the common web view, flagged as feedback, with a URL ending in the
        // feedback page path.
        Intent feedback = clickAndGetStarted(host, root.findViewById(R.id.feed_back));
        assertEquals(CommonWebViewActivity.class.getName(), feedback.getComponent().getClassName());
        assertTrue(feedback.getBooleanExtra("isFeedBack", false));
        assertTrue(feedback.getStringExtra("URL").endsWith("/feedback/feedback.jsp"));
    }

    /** Opens the spinner the row starts, picks a row there and hands its result back. */
    private static void pickInSpinner(ActivityController<UniLocalSettingActivity> controller, int rowId, int position) {
        // Each call fetches the screen from the same controller, so successive picks all act on
        // one activity instance.
        UniLocalSettingActivity activity = controller.get();
        Intent toSpinner = clickAndGetStarted(activity, activity.findViewById(rowId));
        assertEquals(CommonSpinnerActivity.class.getName(), toSpinner.getComponent().getClassName());
        CommonSpinnerActivity spinner = Robolectric.buildActivity(CommonSpinnerActivity.class, toSpinner).setup().get();
        ListView list = (ListView) spinner.findViewById(R.id.list);
        // Clicking a row makes the spinner set its result and finish, which the next line checks.
        shadowOf(list).performItemClick(position);
        assertTrue(spinner.isFinishing());
        // The spinner's code and intent are delivered to the setting screen by hand, as nothing
        // routes results between these activities here.
        shadowOf(activity).receiveResult(toSpinner, shadowOf(spinner).getResultCode(), shadowOf(spinner).getResultIntent());
    }

    @Test
    public void localSettingsAreSavedAndShownAgain() {
        ActivityController<UniLocalSettingActivity> controller = Robolectric.buildActivity(UniLocalSettingActivity.class).setup();
        UniLocalSettingActivity activity = controller.get();
        // With nothing stored yet, the PTZ row shows step 5.
        assertEquals("5", ((TextView) activity.findViewById(R.id.setting_ptz_value)).getText().toString());

        // Positions are zero-based rows of each spinner's list, and each pick is stored before the
        // next row is clicked.
        pickInSpinner(controller, R.id.setting_ptz, 2);              // "3"
        pickInSpinner(controller, R.id.setting_capture_mode, 1);
        pickInSpinner(controller, R.id.setting_denoise, 0);
        // The hard decoding box toggles its selected state on each click; one click here turns it
        // on, as the getHarddecoding check below shows.
        assertTrue(activity.findViewById(R.id.local_cfg_hard_decoding_checkbox).performClick());

        DssConfigPreferencesProvider stored = DssConfigPreferencesProvider.getProvider(activity);
        assertEquals(3, stored.getPTZConfig());
        assertEquals(1, stored.getCaptureMode());
        assertEquals(0, stored.getDenoise());
        assertTrue(stored.getHarddecoding());

        // A second activity instance reads the stored values afresh, so the checks below prove the
        // choices persisted rather than only changed views.
        UniLocalSettingActivity again = Robolectric.buildActivity(UniLocalSettingActivity.class).setup().get();
        // The capture mode and denoise rows show entries of these arrays, so the expected texts
        // are taken from the same resources at the picked positions 1 and 0.
        String[] modes = again.getResources().getStringArray(R.array.local_cfg_capture_mode);
        String[] denoise = again.getResources().getStringArray(R.array.local_setting_deniose);
        assertEquals("3", ((TextView) again.findViewById(R.id.setting_ptz_value)).getText().toString());
        assertEquals(modes[1], ((TextView) again.findViewById(R.id.setting_capture_mode_value)).getText().toString());
        assertEquals(denoise[0], ((TextView) again.findViewById(R.id.setting_denoise_value)).getText().toString());
        assertTrue(again.findViewById(R.id.local_cfg_hard_decoding_checkbox).isSelected());
    }

    @Test
    public void spinnerPreselectsTheStoredPtzStep() {
        UniLocalSettingActivity activity = Robolectric.buildActivity(UniLocalSettingActivity.class).setup().get();
        Intent toSpinner = clickAndGetStarted(activity, activity.findViewById(R.id.setting_ptz));
        // The preselected rows travel as positions in the item_selected_ids extra, and eventId is
        // checked against the fixed value the screen sends for the PTZ row.
        ArrayList<Integer> selected = toSpinner.getIntegerArrayListExtra("item_selected_ids");
        assertEquals(4, (int) selected.get(0));   // step 5 is the fifth entry
        assertEquals(132, toSpinner.getIntExtra("eventId", 0));
    }

    @Test
    public void generalSettingsAreSaved() {
        UniGeneralSettingActivity activity = Robolectric.buildActivity(UniGeneralSettingActivity.class).setup().get();
        // Both rows are click toggles, and each click flips the flag stored in the general
        // provider.
        View auto = activity.findViewById(R.id.auto_playback);
        View memory = activity.findViewById(R.id.memory_playback);
        assertFalse(auto.isSelected());
        // Trace: auto goes from off to on; memory is clicked twice and ends where it began, and
        // the stored false shows it began off.
        auto.performClick();
        memory.performClick();
        memory.performClick();
        DssGeneralConfigPreferencesProvider stored = DssGeneralConfigPreferencesProvider.getProvider(activity);
        assertTrue(stored.getAutoPlayback());
        assertFalse(stored.getMemoryPlay());

        // A third click turns memory on, so the fresh screen below should show both rows selected.
        memory.performClick();
        UniGeneralSettingActivity again = Robolectric.buildActivity(UniGeneralSettingActivity.class).setup().get();
        assertTrue(again.findViewById(R.id.auto_playback).isSelected());
        assertTrue(again.findViewById(R.id.memory_playback).isSelected());
    }
}
