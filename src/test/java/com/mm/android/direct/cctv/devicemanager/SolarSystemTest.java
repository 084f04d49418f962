/*
 * Opens SolarSystemActivity for a device backed by a SimDevice and checks the rows it lists. setUp
 * registers one simulated device with a channel and an admin user, then adds a matching device
 * through CctvRig. Each test sets the device's SolarSystem config before open(), which passes the
 * device under "getsolarsystem" and settles before the list is read.
 */
package com.mm.android.direct.cctv.devicemanager;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.SimDevice;
import com.mm.android.direct.cctv.CctvRig;
import com.mm.android.direct.cspsslite.R;
import com.mm.db.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** Job J10 (solar system): the screen lists what the device reports about its solar power system. */
@RunWith(RobolectricTestRunner.class)
public class SolarSystemTest {
    private SimDevice mSim;
    private Device mDevice;

    @Before
    public void setUp() {
        CctvRig.setUp();
        SimDevice.unregisterAll();
        mSim = SimDevice.register(new SimDevice("solar.example", 37777, "4C0SOLAR01")).addChannel("Field").addUser("admin", "pw");
        mDevice = CctvRig.addDevice("Field cam", "solar.example", 1);
        // The change is made on the object that open() later puts in the intent, so it reaches the
        // screen without updateDevice.
        mDevice.setDeviceType(3);
    }

    private ListView open() {
        SolarSystemActivity screen = Robolectric.buildActivity(SolarSystemActivity.class,
                new Intent().putExtra("getsolarsystem", mDevice)).setup().get();
        CctvRig.settle();
        return (ListView) screen.findViewById(R.id.list);
    }

    @Test
    public void solarSystemIsReadFromTheDevice() {
        // A LinkedHashMap keeps insertion order, so BatteryVoltage is row 0 and ChargeState is row
        // 1, each shown as "key: value".
        Map<String, Object> solar = new LinkedHashMap<>();
        solar.put("BatteryVoltage", "12.6");
        solar.put("ChargeState", "Charging");
        mSim.setConfig("SolarSystem", 0, solar);
        ListView list = open();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("BatteryVoltage: 12.6", list.getAdapter().getItem(0));
        assertEquals("ChargeState: Charging", list.getAdapter().getItem(1));
    }

    @Test
    public void refusedLoginShowsTheErrorAndNoRows() {
        mSim.setConfig("SolarSystem", 0, java.util.Collections.singletonMap("BatteryVoltage", "12.6"));
        // Only the stored password is changed, so the simulated login is refused while the config
        // stays readable.
        mDevice.setPassWord("wrong");
        // Clearing earlier toasts ensures that the latest toast can only come from this screen.
        ShadowToast.reset();
        ListView list = open();
        // No rows are shown even though the device holds a SolarSystem config.
        assertEquals(0, list.getAdapter().getCount());
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(list.getContext().getString(R.string.common_msg_pwd_modify_login_error), toast.getText().toString());
    }
}
