/*
 * Drives AddAlarmDeviceActivity under Robolectric through both of its add routes. A tap on the
 * wired row starts AlarmBoxDetailActivity with deviceType 3, and a tap on the box row starts
 * AddAlarmBoxActivity. The test then feeds results back to check that a cancelled add keeps the
 * choice open, while a result of 101 closes it and passes the code and the box id up to the
 * caller.
 */
package com.mm.android.direct.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mm.android.direct.alarm.boxmanager.AddAlarmBoxActivity;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxDetailActivity;
import com.mm.android.direct.cspsslite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The add-alarm-device choice: the box route and the wired route, and an added box handed back. */
@RunWith(RobolectricTestRunner.class)
public class AddAlarmDeviceTest {

    @Test
    public void eachRouteOpensItsAddScreenAndAnAddedBoxIsHandedBack() {
        AddAlarmDeviceActivity choice = Robolectric.buildActivity(AddAlarmDeviceActivity.class).setup().get();
        choice.findViewById(R.id.wired_alarm_device_ll).performClick();
        Intent wired = shadowOf(choice).getNextStartedActivity();
        assertEquals(AlarmBoxDetailActivity.class.getName(), wired.getComponent().getClassName());
        // 3 is the device type the detail screen is given for a wired alarm device; -1 would mean
        // the extra is missing.
        assertEquals(3, wired.getIntExtra("deviceType", -1));
        // a wired add given up: the choice stays
        shadowOf(choice).receiveResult(wired, 0, null);
        // Result code 0 is RESULT_CANCELED with no data; the choice screen must stay open so the
        // user can pick again.
        assertTrue(!choice.isFinishing());

        choice.findViewById(R.id.alarm_box_ll).performClick();
        Intent box = shadowOf(choice).getNextStartedActivity();
        assertEquals(AddAlarmBoxActivity.class.getName(), box.getComponent().getClassName());
        shadowOf(choice).receiveResult(box, 101, new Intent().putExtra("box_id", 7));
        // Code 101 with a box_id makes the choice finish and hand the same code and the same
        // box_id up unchanged, so the caller sees the new box exactly as the add screen reported
        // it.
        assertTrue(choice.isFinishing());
        assertEquals(101, shadowOf(choice).getResultCode());
        assertEquals(7, shadowOf(choice).getResultIntent().getIntExtra("box_id", -1));
    }
}
