/*
 * Walks a full flash-light schedule edit across several screens under Robolectric, passing each
 * started intent and each result along by hand through the shadow activities. The simulated camera
 * starts with one slot on day index 1, shown as "Mon", from 18 to 23. The function page is built
 * twice, because its flash-light row only appears once the alarm caps report a flash light. The
 * test then turns the light on, moves the day to Saturday through the weekday chooser, sets an
 * overnight time through the time setter, saves, and reads the stored config back from the
 * simulator.
 */
package com.mm.android.direct.cctv.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.NetSDK.CFG_CAP_ALARM_INFO;
import com.company.NetSDK.CFG_FLASH_LIGHT;
import com.company.NetSDK.SimDevice;
import com.mm.android.direct.cctv.CctvRig;
import com.mm.android.direct.cctv.devicemanager.view.DeviceFunctionActivity;
import com.mm.android.direct.cctv.remoteconfig.flashlight.FlashlightConfigActivity;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.DateSettingActivity;
import com.mm.android.direct.gdmssphone.WeekdayChooseActivity;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 5 (flashlight): from the device's function page, the flash-light schedule is shown, changed and saved to the device. */
@RunWith(RobolectricTestRunner.class)
public class FlashlightConfigTest {

    @Test
    public void scheduleIsChangedAndSavedToTheDevice() {
        CctvRig.setUp();
        SimDevice.unregisterAll();
        CFG_FLASH_LIGHT stored = new CFG_FLASH_LIGHT();
        // Day index 1 is the day the screen later shows as "Mon"; index 6 shows as "Sat", and
        // index 0 receives the overnight end, as the asserts below show.
        stored.stuTimeSection[1][0].dwRecordMask = 1;
        stored.stuTimeSection[1][0].nBeginHour = 18;
        stored.stuTimeSection[1][0].nEndHour = 23;
        SimDevice sim = SimDevice.register(new SimDevice("cam.example", 37777, "4C0CAM0009"))
                .addChannel("Gate").addUser("admin", "pw").setConfig("FlashLight", 0, stored);
        Device device = CctvRig.addDevice("Gate cam", "cam.example", 1);
        device.setDeviceType(3);
        DeviceManager.instance().updateDevice(device);

        // the device's function page shows the row only when the alarm caps report a flash light
        Intent page = new Intent().putExtra("device", device);
        // This page is built before any caps are stored, so the flash-light row is hidden.
        assertEquals(View.GONE, functions(page).findViewById(R.id.device_function_flash_light).getVisibility());
        CFG_CAP_ALARM_INFO caps = new CFG_CAP_ALARM_INFO();
        caps.bFlashLight = true;
        sim.setSystemInfo("alarm.getAlarmCaps", caps);
        // A second page built after the caps are stored shows the row; functions settles so the
        // caps query has answered first.
        DeviceFunctionActivity functions = functions(page);
        functions.findViewById(R.id.device_function_flash_light).performClick();
        CctvRig.settle();
        // The row opens the config screen with a plain start, so its intent is taken from the
        // shadow and used to build that screen.
        Intent open = shadowOf(functions).getNextStartedActivity();
        FlashlightConfigActivity screen = Robolectric.buildActivity(FlashlightConfigActivity.class, open).setup().get();
        assertEquals("Mon", ((TextView) screen.findViewById(R.id.date_text)).getText().toString());

        // Turns the light on; saved.bEnable is checked at the end.
        screen.findViewById(R.id.enable_layout).performClick();
        screen.findViewById(R.id.date_choose).performClick();
        // The chooser is started for a result, so its intent is kept to hand back together with
        // the chooser's result through receiveResult.
        Intent days = shadowOf(screen).getNextStartedActivityForResult().intent;
        WeekdayChooseActivity chooser = Robolectric.buildActivity(WeekdayChooseActivity.class, days).setup().get();
        LinearLayout list = (LinearLayout) chooser.findViewById(R.id.weekday_list);
        // Child 1 starts checked, matching the stored Monday slot; unchecking it and checking
        // child 6 moves the slot to Saturday.
        assertTrue(((CheckBox) list.getChildAt(1)).isChecked());
        ((CheckBox) list.getChildAt(1)).setChecked(false);
        ((CheckBox) list.getChildAt(6)).setChecked(true);
        chooser.findViewById(R.id.title_right_image).performClick();
        // Results do not travel between activities on their own here, so the chooser's result
        // intent is delivered to the screen by hand.
        shadowOf(screen).receiveResult(days, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("Sat", ((TextView) screen.findViewById(R.id.date_text)).getText().toString());

        screen.findViewById(R.id.time_choose).performClick();
        Intent time = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The times run from 19:30 to 06:00, past midnight, and the saved config splits them:
        // Saturday (index 6) starts at 19:30 and index 0, the following day, ends at 6.
        DateSettingActivity setter = Robolectric.buildActivity(DateSettingActivity.class, time).setup().get();
        ((EditText) setter.findViewById(R.id.date_setting_start)).setText("19:30:00");
        ((EditText) setter.findViewById(R.id.date_setting_end)).setText("06:00:00");
        setter.findViewById(R.id.title_right_image).performClick();
        shadowOf(screen).receiveResult(time, Activity.RESULT_OK, shadowOf(setter).getResultIntent());

        // Saving writes to the simulator, yet the screen stays open afterwards, as the last assert
        // checks.
        screen.findViewById(R.id.title_right_image).performClick();
        CctvRig.settle();
        CFG_FLASH_LIGHT saved = sim.getConfig("FlashLight", 0, CFG_FLASH_LIGHT.class);
        assertTrue(saved.bEnable);
        // The old Monday slot is cleared once Monday is unchecked.
        assertEquals(0, saved.stuTimeSection[1][0].dwRecordMask);
        assertEquals(1, saved.stuTimeSection[6][0].dwRecordMask);
        assertEquals(19, saved.stuTimeSection[6][0].nBeginHour);
        assertEquals(30, saved.stuTimeSection[6][0].nBeginMin);
        assertEquals(6, saved.stuTimeSection[0][0].nEndHour);
        assertFalse(screen.isFinishing());
    }

    /**
     * Builds the function page and settles, so any device query it starts has answered before the
     * caller looks at its views.
     */
    private static DeviceFunctionActivity functions(Intent page) {
        DeviceFunctionActivity functions = Robolectric.buildActivity(DeviceFunctionActivity.class, page).setup().get();
        CctvRig.settle();
        return functions;
    }
}
