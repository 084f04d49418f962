/*
 * Drives the device-initialisation screens under Robolectric against a simulated device that setUp
 * registers on the loopback address as uninitialised, with the camera permission granted and a
 * connected Wi-Fi network reported. The wired test walks from the type choice through code capture
 * and serial entry to the password screen, checks three refusals and then an accepted password,
 * and hands each screen's result back up the chain. The Wi-Fi test sends the phone's network to
 * the device before opening the init screen, and the last test shows that an initialised device is
 * turned away. The screens work on other threads, so the helpers idle the main looper and poll
 * with short sleeps, and tearDown clears the devices and the database so that each test starts
 * fresh.
 */
package com.mm.android.direct.commonmodule.deviceinit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.company.NetSDK.SimDevice;
import com.mm.android.direct.gdmssphone.R;
import com.mm.db.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceInitTest {
    /**
     * The same serial is registered on the device and fed through the scan and edit screens, so
     * the screens find mDevice only because the two match.
     */
    private static final String SERIAL = "4K01234PAZ7E8A1";
    private SimDevice mDevice;

    @Before
    public void newDeviceOnTheWifi() {
        // Later asserts read initialized on this same object, so changes the screens make to the
        // registered device show up here.
        mDevice = SimDevice.register(new SimDevice("127.0.0.1", 37777, SERIAL));
        mDevice.mac = "3c:ef:8c:00:00:01";
        // Each test starts from an uninitialised device; a test that needs the other case sets it
        // to true before opening a screen.
        mDevice.initialized = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds a connected Wi-Fi NetworkInfo and sets it as the active network, so the screens
        // see the phone as being on Wi-Fi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(manager).setActiveNetworkInfo(wifi);
    }

    @After
    public void tearDown() {
        // Without this, a device registered in one test could still be found in the next.
        SimDevice.unregisterAll();
        DBHelper.instance().close();
    }

    /**
     * Idles the main looper first so that a toast posted by a click has been shown; if no toast
     * was shown, getLatestToast is null and the call fails with a NullPointerException.
     */
    private static String toastText() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Lets the main thread and the SDK's search or task threads run until the screen starts another. */
    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        // At most 100 rounds of 20 ms, about two seconds, before the test fails with "nothing
        // started".
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // The sleep gives the other threads time to run; idle alone only runs queued
            // main-thread work.
            Thread.sleep(20);
        }
        throw new AssertionError("nothing started");
    }

    private static void awaitFinishing(Activity activity) throws InterruptedException {
        // Same bound of about two seconds; the assert after the loop fails the test if the
        // activity has still not started finishing.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
    }

    /**
     * The activities are built separately, so the result that from set is fed to to by hand, as
     * the answer to request, the intent that started from.
     */
    private static void passBack(Activity to, Intent request, Activity from) {
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /**
     * Fills both password fields and clicks confirm; a refusal shows up as a toast and success as
     * the screen finishing.
     */
    private static void typePassword(DeviceInitActivity screen, String password, String again) {
        ((EditText) screen.findViewById(R.id.device_init_pwd)).setText(password);
        ((EditText) screen.findViewById(R.id.device_init_pwd_again)).setText(again);
        screen.findViewById(R.id.device_init_confirm).performClick();
    }

    @Test
    public void aNewDeviceOnTheLanIsFoundAndGetsItsAdminPassword() throws Exception {
        SelectDevTypeActivity select = Robolectric.buildActivity(SelectDevTypeActivity.class).setup().get();
        select.findViewById(R.id.device_init_type_wired_layout).performClick();
        Intent toCapture = awaitStarted(select);
        assertEquals(WifiCaptureActivity.class.getName(), toCapture.getComponent().getClassName());
        // The default of true makes the assert fail if the extra is missing, so it checks that the
        // wired choice really sends false.
        assertFalse(toCapture.getBooleanExtra("isWifi", true));

        WifiCaptureActivity capture = Robolectric.buildActivity(WifiCaptureActivity.class, toCapture).setup().get();
        // Feeds the capture screen a decoded text as if it had been scanned; the next check shows
        // that the edit screen keeps only the serial from it.
        capture.handleDecodeResult("SN:" + SERIAL + ",DH-XVR", null, 0, 0);
        Intent toEdit = awaitStarted(capture);
        assertEquals(EditActivity.class.getName(), toEdit.getComponent().getClassName());

        EditActivity edit = Robolectric.buildActivity(EditActivity.class, toEdit).setup().get();
        assertEquals(SERIAL, ((EditText) edit.findViewById(R.id.enter_code)).getText().toString());
        edit.findViewById(R.id.enter_code_next).performClick();
        Intent toInit = awaitStarted(edit);
        assertEquals(DeviceInitActivity.class.getName(), toInit.getComponent().getClassName());

        DeviceInitActivity init = Robolectric.buildActivity(DeviceInitActivity.class, toInit).setup().get();
        // Three refusals in turn: eight lowercase letters draw the length-rule message, a password
        // with a space draws the general rule, and two different entries draw the mismatch
        // message.
        typePassword(init, "abcdefgh", "abcdefgh");
        assertEquals(init.getString(R.string.device_password_rule_length), toastText());
        typePassword(init, "Abc 12345", "Abc 12345");
        assertEquals(init.getString(R.string.device_password_rule), toastText());
        typePassword(init, "Abcdef12", "Abcdef13");
        assertEquals(init.getString(R.string.common_msg_pwd_modify_dif_pwd), toastText());
        // A zero handle means the login failed, so none of the refused attempts changed the
        // device.
        assertEquals(0, mDevice.login("admin", "Abcdef12"));
        assertFalse(mDevice.initialized);

        // A valid and matching pair; the screen finishes only after the device has taken the
        // password, so polling for finishing stands in for waiting on the device.
        typePassword(init, "Abcdef12", "Abcdef12");
        awaitFinishing(init);
        assertTrue(mDevice.initialized);
        // A nonzero handle proves that the new admin password is now set; logging out releases it.
        long handle = mDevice.login("admin", "Abcdef12");
        assertNotEquals(0, handle);
        SimDevice.logout(handle);

        // done: 40004 closes the whole chain
        assertEquals(40004, shadowOf(init).getResultCode());
        // Each hand-off passes one screen's result to the screen that started it, and every screen
        // in turn finishing shows that the code is passed on up to the type choice.
        passBack(edit, toInit, init);
        assertTrue(edit.isFinishing());
        passBack(capture, toEdit, edit);
        assertTrue(capture.isFinishing());
        passBack(select, toCapture, capture);
        assertTrue(select.isFinishing());
    }

    /** Wi-Fi path: a device off the network gets the phone's Wi-Fi (smart config's transport), is found and opened for init. */
    @Test
    public void aDeviceOffTheNetworkIsSentTheWifiThenFound() throws Exception {
        // Location permission is granted so that the Wi-Fi screens may read the connection's SSID.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(info);
        android.net.DhcpInfo dhcp = new android.net.DhcpInfo();
        dhcp.ipAddress = 0x0100007f; // 127.0.0.1, low byte first
        // A netmask of all ones makes the phone's subnet this one address.
        dhcp.netmask = 0xffffffff;
        shadowOf(wifi).setDhcpInfo(dhcp);
        // The asserts after the first send check that the Wi-Fi name and password reached the
        // device's wifiSsid and wifiPassword.
        mDevice.awaitWifi(37790);
        // Marked as initialised so that the first attempt is found but refused; it is cleared
        // again further down.
        mDevice.initialized = true;

        // Opens the edit screen directly with the serial and isWifi true, skipping the scan steps;
        // the Wi-Fi flag leads to WifiConfigActivity rather than the init screen.
        EditActivity edit = Robolectric.buildActivity(EditActivity.class,
                new Intent().putExtra("result", SERIAL).putExtra("isWifi", true)).setup().get();
        edit.findViewById(R.id.enter_code_next).performClick();
        WifiConfigActivity config = Robolectric.buildActivity(WifiConfigActivity.class, awaitStarted(edit)).setup().get();
        assertEquals("HomeNet", ((TextView) config.findViewById(R.id.device_init_wifi_ssid)).getText().toString());
        ((EditText) config.findViewById(R.id.device_init_wifi_password)).setText("wifi-pass");
        config.findViewById(R.id.device_init_wifi_next).performClick();
        // Found, but already initialised: refused with the code's message.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(config.getString(com.mm.android.playmodule.R.string.device_init_not_init), toastText());
        // The credentials reached the device even though the initialisation was then refused.
        assertEquals("HomeNet", mDevice.wifiSsid);
        assertEquals("wifi-pass", mDevice.wifiPassword);

        // Once the device is uninitialised, the same click goes on to the init screen.
        mDevice.initialized = false;
        config.findViewById(R.id.device_init_wifi_next).performClick();
        assertEquals(DeviceInitActivity.class.getName(), awaitStarted(config).getComponent().getClassName());
    }

    @Test
    public void anInitialisedDeviceIsNotInitialisedAgain() throws Exception {
        // An initialised device, reached through the wired path because isWifi is false.
        mDevice.initialized = true;
        Intent intent = new Intent().putExtra("result", SERIAL).putExtra("isWifi", false);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        edit.findViewById(R.id.enter_code_next).performClick();
        // Polls for up to about ten seconds until the lookup posts its toast.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(edit.getString(com.mm.android.playmodule.R.string.device_init_not_init), toastText());
        // After the refusal, no further screen is started.
        assertEquals(null, shadowOf(edit).getNextStartedActivity());
    }
}
