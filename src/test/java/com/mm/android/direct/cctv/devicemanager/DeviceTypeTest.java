/*
 * Covers the add-device type screen and the screens it leads to. The first test walks from
 * DeviceTypeActivity through WiredTypeActivity to DeviceDetailActivity, then hands a result with
 * code 0x65 and channel ids back up both screens by hand with receiveResult. The second test
 * checks that the import entry opens the DDNS manager. The third lists devices registered with
 * SimDevice in DeviceOnlineActivity and opens the detail screen for one of them by serial.
 */
package com.mm.android.direct.cctv.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.company.NetSDK.SimDevice;
import com.mm.android.direct.cctv.CctvRig;
import com.mm.android.direct.cctv.devicemanager.view.DeviceTypeActivity;
import com.mm.android.direct.commonmodule.deviceinit.SelectDevTypeActivity;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.cspsslite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** Job 1 (add menu): the type choice opens its targets and passes an added device back up. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTypeTest {

    @Before
    public void setUp() {
        CctvRig.setUp();
    }

    @Test
    public void typeChoiceOpensItsTargetsAndPassesTheAddedDeviceUp() {
        DeviceTypeActivity types = Robolectric.buildActivity(DeviceTypeActivity.class).setup().get();
        // The type screen shows a tip dialog when it is created, and its negative button closes it
        // before the entries are tapped.
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.common_dialog_negative).performClick();

        types.findViewById(R.id.init_device_layout).performClick();
        // The init entry uses a plain start while the wifi and wired entries start for result, so
        // each is read from its own shadow queue.
        assertEquals(SelectDevTypeActivity.class.getName(), shadowOf(types).getNextStartedActivity().getComponent().getClassName());
        types.findViewById(R.id.wifi_device).performClick();
        assertEquals(WifiTypeActivity.class.getName(), shadowOf(types).getNextStartedActivityForResult().intent.getComponent().getClassName());

        types.findViewById(R.id.wired_device).performClick();
        Intent wiredIntent = shadowOf(types).getNextStartedActivityForResult().intent;
        // The wired screen is built from the exact intent the type screen started, so it sees the
        // same extras.
        WiredTypeActivity wired = Robolectric.buildActivity(WiredTypeActivity.class, wiredIntent).setup().get();
        wired.findViewById(R.id.connect_type_ip).performClick();
        Intent detail = shadowOf(wired).getNextStartedActivityForResult().intent;
        assertEquals(DeviceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("add", detail.getStringExtra("type"));
        // The IP path opens the detail screen in add mode with deviceType 3, and the -1 default
        // makes a missing extra fail.
        assertEquals(3, detail.getIntExtra("deviceType", -1));

        // the detail screen answers 0x65 with the new channels; both screens pass it up and close
        Bundle added = new Bundle();
        added.putIntegerArrayList("gIds", new ArrayList<>(Arrays.asList(7, 8)));
        // The detail answer uses code 0x65 with ids 7 and 8, and the wired screen must finish on
        // receiving it.
        shadowOf(wired).receiveResult(detail, 0x65, new Intent().putExtras(added));
        assertTrue(wired.isFinishing());
        // The wired screen's own result intent is fed to the type screen, which must finish with
        // the same code and with ids 7 and 8 unchanged.
        shadowOf(types).receiveResult(wiredIntent, 0x65, shadowOf(wired).getResultIntent());
        assertTrue(types.isFinishing());
        assertEquals(0x65, shadowOf(types).getResultCode());
        assertEquals(Arrays.asList(7, 8), shadowOf(types).getResultIntent().getIntegerArrayListExtra("gIds"));
    }

    @Test
    public void importOpensTheDdnsManagerWhereNoCloudAccountIsNeeded() {
        // the device manager page reads the settings so (no cloud account needed)
        UIUtility.checkInit(RuntimeEnvironment.getApplication());
        DeviceTypeActivity types = Robolectric.buildActivity(DeviceTypeActivity.class).setup().get();
        assertEquals(View.VISIBLE, types.findViewById(R.id.import_device).getVisibility());
        types.findViewById(R.id.import_device).performClick();
        assertEquals(DDNSManagerActivity.class.getName(), shadowOf(types).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void devicesFoundOnTheNetworkOpenTheirDetailBySerial() {
        // Emptying the registry first leaves exactly the two devices below, which the count of 2
        // depends on.
        SimDevice.unregisterAll();
        SimDevice.register(new SimDevice("cam.example", 37777, "4C0CAM0001"));
        SimDevice.register(new SimDevice("door.example", 37777, "4C0DOOR002"));
        DeviceOnlineActivity online = Robolectric.buildActivity(DeviceOnlineActivity.class).setup().get();
        CctvRig.settle();
        ListView list = (ListView) online.findViewById(R.id.device_online_list);
        assertEquals(2, list.getAdapter().getCount());

        // Position 1 is the second registered device. Its detail intent carries deviceType 0 and
        // its serial as deviceName, and the detail screen copies that serial into its serial
        // field.
        shadowOf(list).performItemClick(1);
        Intent detail = shadowOf(online).getNextStartedActivityForResult().intent;
        assertEquals("add", detail.getStringExtra("type"));
        assertEquals(0, detail.getIntExtra("deviceType", -1));
        assertEquals("4C0DOOR002", detail.getStringExtra("deviceName"));
        DeviceDetailActivity screen = Robolectric.buildActivity(DeviceDetailActivity.class, detail).setup().get();
        assertEquals("4C0DOOR002", ((EditText) screen.findViewById(R.id.device_edit_sn)).getText().toString());
    }
}
