/*
 * Runs the smart-config flow against a simulated box registered at SdkRig's address with one admin
 * user, while the phone reports a connected Wi-Fi network named HomeNet on the loopback address.
 * The main test types the serial into SmartEditActivity and opens the activity it starts; there
 * the step fragments send the Wi-Fi credentials, save the box under a name with its password, and
 * finish with a result carrying the saved id. The second test shows that a short serial is
 * refused. The sending, login and saving run off the main thread, so waitUntil idles the looper
 * and sleeps until the expected fragment appears.
 */
package com.mm.android.direct.commonmodule.smartconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.company.NetSDK.SimDevice;
import com.mm.android.direct.cspsslite.R;
import com.mm.buss.SdkRig;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.function.BooleanSupplier;

/**
 * Smart config as the app runs it: the phone's Wi-Fi (this machine) is handed to an alarm box that
 * is not on it yet; the box joins, is found, logged in to by its serial and added.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartConfigTest {
    private static final String SN = "AB12CD34EF";
    private SimDevice mBox;

    @Before
    public void setUp() throws Exception {
        new SdkRig();
        SimDevice.unregisterAll();
        // The box has only admin with box-pass, the password that step 2 types.
        mBox = SimDevice.register(new SimDevice(SdkRig.ADDRESS, SdkRig.PORT, SN)).addUser("admin", "box-pass");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007f; // 127.0.0.1, low byte first
        // A netmask of all ones makes the phone's subnet this one address.
        dhcp.netmask = 0xffffffff;
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 25 ms, about ten seconds, before the assert fails.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Idles first so that fragment changes have taken effect, then returns whatever fills the
     * fragment_comment container.
     */
    private static Fragment step(SmartConfigActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_comment);
    }

    private static SmartEditActivity edit(String sn) {
        // The result extra is empty, so the serial comes only from what is typed into the code
        // field.
        Intent intent = new Intent().putExtra("result", "").putExtra("from", "alarm");
        SmartEditActivity edit = Robolectric.buildActivity(SmartEditActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.enter_code)).setText(sn);
        edit.findViewById(R.id.enter_code_next).performClick();
        // Idles so that the refusal toast or the started activity is in place when the screen is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return edit;
    }

    @Test
    public void theWifiReachesTheBoxAndTheBoxIsAdded() throws Exception {
        // The box waits on the same port constant that SmartConfigSender uses, so the credentials
        // sent in step 1 can reach it.
        mBox.awaitWifi(SmartConfigSender.PORT);
        // A lowercase serial is accepted, and the saved box is later found under the uppercase
        // serial.
        Intent toConfig = shadowOf(edit(SN.toLowerCase())).getNextStartedActivity();
        SmartConfigActivity config = Robolectric.buildActivity(SmartConfigActivity.class, toConfig).setup().get();

        View step1 = step(config).getView();
        assertEquals("HomeNet", ((TextView) step1.findViewById(R.id.smartconfig_step1_ssid)).getText().toString());
        ((EditText) step1.findViewById(R.id.smartconfig_step1_password)).setText("wifi-pass");
        step1.findViewById(R.id.smartconfig_step1_next).performClick();
        // Step 2 appears only after the send has finished, and the box then holds the SSID and
        // password from step 1.
        waitUntil(() -> step(config) instanceof Step2Fragment);
        assertEquals("HomeNet", mBox.wifiSsid);
        assertEquals("wifi-pass", mBox.wifiPassword);

        View step2 = step(config).getView();
        ((EditText) step2.findViewById(R.id.smartconfig_step2_name)).setText("Garage box");
        ((EditText) step2.findViewById(R.id.smartconfig_step2_password)).setText("box-pass");
        // Save logs in to the box with the typed password and stores it under the typed name; step
        // 3 appears once that is done.
        step2.findViewById(R.id.smartconfig_step2_save).performClick();
        waitUntil(() -> step(config) instanceof Step3Fragment);
        Device saved = DeviceManager.instance().getDeviceBySN(SN);
        assertEquals("Garage box", saved.getDeviceName());
        assertEquals(2, saved.getType());

        step(config).getView().findViewById(R.id.smartconfig_step3_go).performClick();
        assertTrue(config.isFinishing());
        // Finishing sets result code 101 with the saved device's id under box_id.
        assertEquals(101, shadowOf(config).getResultCode());
        assertEquals(saved.getId(), shadowOf(config).getResultIntent().getIntExtra("box_id", -1));
    }

    @Test
    public void aShortSerialIsRefused() {
        // A four-character serial draws device_sn_not_exist, and no activity is started.
        SmartEditActivity edit = edit("AB12");
        assertEquals(edit.getString(R.string.device_sn_not_exist),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        assertNull(shadowOf(edit).getNextStartedActivity());
    }
}
