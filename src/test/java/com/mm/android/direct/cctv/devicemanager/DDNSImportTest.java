/*
 * Drives the DDNS account login screen against a name-solution service preloaded with one
 * account's two-device list, then checks what reaches the local database. setUp resets the rig and
 * registers that account; the test stores a device named "Office" first, so the account's second
 * device arrives with a name already taken. It then clicks login with no account name, fills name
 * and password, clicks again and settles. It expects the screen to finish with RESULT_OK, "Shop"
 * to be stored under its serial with its 4 channels, and the colliding "Office" to be skipped.
 */
package com.mm.android.direct.cctv.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.mm.Component.NameSolution.NameSolution;
import com.mm.android.direct.cctv.CctvRig;
import com.mm.android.direct.cspsslite.R;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3: the devices a DDNS/P2P account keeps are imported into the local list. */
@RunWith(RobolectricTestRunner.class)
public class DDNSImportTest {
    // the P2P service LoginModule asks for account type 4, the screen's default
    private static final String P2P_SERVICE = "www.relay-home.example:443";

    @Before
    public void setUp() {
        CctvRig.setUp();
        // Two devices come back for this account: Shop (SN0001, 4 channels) and Office (SN0002, 2
        // channels); the test later logs in with this same name and password.
        NameSolution.instance().putAccountDeviceList("shopkeeper", "secret", P2P_SERVICE,
                "{\"devices\":[{\"name\":\"Shop\",\"address\":\"SN0001\",\"port\":37777,\"user\":\"admin\","
                        + "\"password\":\"pw\",\"channels\":4},{\"name\":\"Office\",\"address\":\"SN0002\","
                        + "\"port\":37777,\"user\":\"admin\",\"password\":\"pw\",\"channels\":2}]}");
    }

    @Test
    public void accountDevicesAreImportedOnceEach() {
        // Stored under another address, this "Office" holds the name the account's second device
        // also uses.
        CctvRig.addDevice("Office", "office.example", 1);
        DDNSManagerActivity screen = Robolectric.buildActivity(DDNSManagerActivity.class).setup().get();

        // no account name: the field says so and nothing is asked
        screen.findViewById(R.id.ddns_login).performClick();
        assertNotNull(((EditText) screen.findViewById(R.id.ddns_username)).getError());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.ddns_username)).setText("shopkeeper");
        ((EditText) screen.findViewById(R.id.ddns_password)).setText("secret");
        screen.findViewById(R.id.ddns_login).performClick();
        // The checks below depend on the work that settle lets finish and runs on the main thread.
        CctvRig.settle();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        Device shop = DeviceManager.instance().getDeviceBySN("SN0001");
        assertEquals("Shop", shop.getDeviceName());
        assertEquals(4, ChannelManager.instance().getChannelsByDid(shop.getId()).size());
        // a device whose name is already taken is left out
        assertEquals(null, DeviceManager.instance().getDeviceBySN("SN0002"));
        // Two rows: the pre-stored Office plus the imported Shop; SN0002 adds none.
        assertEquals(2, DeviceManager.instance().getAllDevice(0).size());
    }
}
