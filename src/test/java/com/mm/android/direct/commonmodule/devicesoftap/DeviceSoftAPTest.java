/*
 * Runs the soft-AP flow of DeviceSoftAPActivity against a simulated box registered at SdkRig's
 * address, with one admin user and two access points, while the phone reports a hotspot
 * connection. Each test moves through the fragments in the content container by clicking their
 * buttons, then checks what ended up in the box's config, the toasts, the device database, the
 * push subscription and the activity results. Clicks go through click, which zeroes a static click
 * time first, and step and current idle the main looper before they look up the fragment.
 * waitUntil polls where the work runs off the main thread. The tests cover an alarm box, a door
 * station started from the door chooser, a door that vanishes before it is saved, and input that
 * is refused.
 */
package com.mm.android.direct.commonmodule.devicesoftap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.SDKDEV_WLAN_INFO;
import com.company.NetSDK.SimDevice;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.buss.SdkRig;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;
import com.mm.logic.utility.StringUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Soft-AP setup as the app runs it: the phone on the alarm box's hotspot (the box at the hotspot's
 * gateway, this machine) picks the home Wi-Fi from the box's list, the box is confirmed on it by
 * its serial and saved under a name.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSoftAPTest {
    private static final String SN = "AB12CD34EF";
    private SimDevice mBox;
    private DeviceSoftAPActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // AsyncTask work then runs inline on the calling thread, so its results are in place as
        // soon as the click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The object is not kept, so only its construction matters here.
        new SdkRig();
        // This class has no tearDown, so devices left by an earlier test are cleared here.
        SimDevice.unregisterAll();
        // The access points are listed in the order added; the first test expects two entries with
        // HomeNet first.
        mBox = SimDevice.register(new SimDevice(SdkRig.ADDRESS, SdkRig.PORT, SN))
                .addUser("admin", "box-pass").addAccessPoint("HomeNet", 4, 2).addAccessPoint("Cafe", 0, 0);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("BOX-HOTSPOT");
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f; // 127.0.0.1, low byte first
        shadowOf(wifi).setDhcpInfo(dhcp);
        // The ALARM module leads to the alarm box's step 8; the door tests rebuild the activity
        // with DOOR and end on the door version of that step.
        mActivity = Robolectric.buildActivity(DeviceSoftAPActivity.class,
                new Intent().putExtra("module", "ALARM")).setup().get();
    }

    /**
     * Idles first so that a committed fragment transaction has taken effect; the view belongs to
     * whichever fragment now fills the content container.
     */
    private View step() {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = mActivity.getSupportFragmentManager().findFragmentById(R.id.device_soft_ap_content);
        return f.getView();
    }

    private Fragment current() {
        shadowOf(Looper.getMainLooper()).idle();
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.device_soft_ap_content);
    }

    private void click(int id) throws Exception {
        // Zeroes the static mLastClickTime in UIUtility before each click, so a time left by the
        // previous click cannot affect this one.
        Field last = UIUtility.class.getDeclaredField("mLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        step().findViewById(id).performClick();
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds; the assert after the loop fails the
        // test if the condition never became true.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Steps 1 to 5: guide, serial, hotspot, device login; ends on the box's Wi-Fi list. */
    private ListView toWifiList(String sn) throws Exception {
        // Each click works on the fragment that is current after idling, so a refused step leaves
        // the next clicks on the same fragment.
        click(R.id.device_init_ap_step1_next);
        ((EditText) step().findViewById(R.id.enter_code)).setText(sn);
        click(R.id.enter_code_next);
        click(R.id.deivce_init_ap_step2_setwifi_wifi_connected_next);
        ((EditText) step().findViewById(R.id.device_soft_ap_step4_password)).setText("box-pass");
        click(R.id.device_soft_ap_step4_next);
        // If login was refused, the current fragment has no such list and this returns null; the
        // refusal test relies on checking current() instead.
        return (ListView) step().findViewById(R.id.device_soft_ap_step5_list);
    }

    @Test
    public void alarmBoxIsPutOnTheHomeWifiAndSaved() throws Exception {
        // The serial is typed in lowercase, yet the saved device is later found under the
        // uppercase serial.
        ListView list = toWifiList(SN.toLowerCase());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("HomeNet", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);

        assertEquals("HomeNet", ((TextView) step().findViewById(R.id.deivce_soft_ap_step6_edit_ssid_name)).getText().toString().trim());
        ((EditText) step().findViewById(R.id.deivce_soft_ap_step6_edit_ssid_password)).setText(" wifi-pass ");
        // The password was typed with spaces around it; the next asserts show they are trimmed
        // before it is sent.
        click(R.id.deivce_soft_ap_step6_edit_ssid_next_btn);
        // Reads back what the app set on the box with command 21; it is null when nothing was
        // written, as the refusal test checks.
        SDKDEV_WLAN_INFO[] sent = mBox.getDevConfig(21, -1, SDKDEV_WLAN_INFO[].class);
        assertEquals("HomeNet", StringUtility.byteArray2String(sent[0].szSSID));
        assertEquals("wifi-pass", StringUtility.byteArray2String(sent[0].szWPAKeys));
        assertTrue(current() instanceof DeviceSoftAPStep7ConfirmNetFragment);

        // "Yes": the box is reached by its serial
        click(R.id.deivce_soft_ap_step7_confirm_net_yes);
        // The step 7 confirmation runs off the main thread, so the test polls until step 8 is
        // shown.
        waitUntil(() -> current() instanceof DeviceSoftAPStep8EditDeviceFragment);

        ((EditText) step().findViewById(R.id.deivce_soft_ap_step8_edit_device_edit_name)).setText("Hall/box");
        click(R.id.deivce_soft_ap_step8_edit_device_preview_btn);
        // A name with a slash is refused with common_name_invalid, and the same name with a space
        // is accepted.
        assertEquals(mActivity.getString(com.mm.android.playmodule.R.string.common_name_invalid), toast());
        ((EditText) step().findViewById(R.id.deivce_soft_ap_step8_edit_device_edit_name)).setText("Hall box");
        click(R.id.deivce_soft_ap_step8_edit_device_preview_btn);
        waitUntil(mActivity::isFinishing);
        Device saved = DeviceManager.instance().getDeviceBySN(SN);
        assertNotNull(saved);
        assertEquals("Hall box", saved.getDeviceName());
        assertEquals(2, saved.getType());
        // "Subscribe" (ticked): the box now pushes its alarms to this phone.
        assertTrue(saved.isAlarm());
        // The subscription stored on the box carries the saved device's uid.
        assertEquals(saved.getUid(), pushed().uid);
        Intent main = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(CCTVMainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen is started with box_id set to the saved row's id.
        assertEquals(saved.getId(), main.getIntExtra("box_id", -1));
    }

    /** This phone's push subscription as the device holds it, or null. */
    private com.mm.buss.commonmodule.push.PushConfigServer.Subscription pushed() {
        // Reads the box's push config and looks up this phone's entry by its Firebase instance
        // token; if the box holds no config, or no entry for the token, the result is null.
        com.mm.buss.commonmodule.push.PushConfigServer.PushSubscriptions all = mBox.getConfig(com.mm.buss.commonmodule.push.PushConfigServer.CFG_CMD_ALARM_PUSH, -1,
                com.mm.buss.commonmodule.push.PushConfigServer.PushSubscriptions.class);
        return all == null ? null : all.subscribers.get(com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken());
    }

    /** Steps 5 to 7 for a door station, ending on its step 8. */
    private void toDoorStep8() throws Exception {
        // Picks HomeNet, sends a password, answers yes, and waits until the door form of step 8 is
        // shown.
        toWifiList(SN).performItemClick(null, 0, 0);
        ((EditText) step().findViewById(R.id.deivce_soft_ap_step6_edit_ssid_password)).setText("wifi-pass");
        click(R.id.deivce_soft_ap_step6_edit_ssid_next_btn);
        click(R.id.deivce_soft_ap_step7_confirm_net_yes);
        waitUntil(() -> current() instanceof DeviceSoftAPStep8EditDeviceDoorFragment);
    }

    /** The door add chooser starts the setup (module DOOR); the door it stores, subscribed to this phone's pushes, goes back up as the add by address's. */
    @Test
    public void doorStationIsSavedAsADoorDevice() throws Exception {
        com.mm.android.direct.door.DoorDeviceConnectTypeActivity chooser = Robolectric.buildActivity(
                com.mm.android.direct.door.DoorDeviceConnectTypeActivity.class).setup().get();
        chooser.findViewById(R.id.door_connect_soft_ap).performClick();
        // The setup intent is taken from the chooser's start-for-result request, so the module
        // comes from the chooser rather than from this test.
        Intent setup = shadowOf(chooser).getNextStartedActivityForResult().intent;
        mActivity = Robolectric.buildActivity(DeviceSoftAPActivity.class, setup).setup().get();
        toDoorStep8();

        click(R.id.deivce_soft_ap_step8_edit_device_preview_btn);
        // An empty name is refused with device_name_null before anything is saved.
        assertEquals(mActivity.getString(com.mm.android.playmodule.R.string.device_soft_ap_step8_device_name_null), toast());
        ((EditText) step().findViewById(R.id.deivce_soft_ap_step8_edit_device_edit_name)).setText("Gate");
        // Ticks sound-only, which the saved door holds as 1.
        click(R.id.soundOnlyImage);
        click(R.id.deivce_soft_ap_step8_edit_device_preview_btn);
        waitUntil(mActivity::isFinishing);
        DoorDevice door = (DoorDevice) DeviceManager.instance().getDeviceBySN(SN);
        assertEquals("Gate", door.getDeviceName());
        assertEquals(1, door.getType());
        assertEquals(1, door.getSoundOnly());
        assertEquals(SN, door.getUid());
        // "Subscribe" (ticked): the door pushes its calls and alarms to this phone under its serial
        assertEquals(1, door.getSubscribe());
        assertEquals(SN, pushed().uid);
        assertEquals(1000, shadowOf(mActivity).getResultCode());
        // The chooser gets the soft-AP result back and passes on the same code, with the door's id
        // under gIds.
        shadowOf(chooser).receiveResult(setup, 1000, shadowOf(mActivity).getResultIntent());
        assertEquals(1000, shadowOf(chooser).getResultCode());
        assertEquals(door.getId(), shadowOf(chooser).getResultIntent().getIntExtra("gIds", -1));
    }

    @Test
    public void aDoorGoneBeforeItsSubscriptionIsStoredUnsubscribed() throws Exception {
        mActivity = Robolectric.buildActivity(DeviceSoftAPActivity.class, new Intent().putExtra("module", "DOOR")).setup().get();
        toDoorStep8();
        ((EditText) step().findViewById(R.id.deivce_soft_ap_step8_edit_device_edit_name)).setText("Porch");
        // The box is unregistered just before the save, so the subscription cannot be stored; the
        // door is still saved, with subscribe 0 and no push entry.
        SimDevice.unregisterAll();
        click(R.id.deivce_soft_ap_step8_edit_device_preview_btn);
        waitUntil(mActivity::isFinishing);
        assertEquals(0, ((DoorDevice) DeviceManager.instance().getDeviceBySN(SN)).getSubscribe());
        assertNull(pushed());
    }

    @Test
    public void aShortSerialAWrongDevicePasswordAndAnEmptyWifiPasswordAreRefused() throws Exception {
        // A four-character serial is refused with device_sn_not_exist, and the flow stays on the
        // serial step.
        click(R.id.device_init_ap_step1_next);
        ((EditText) step().findViewById(R.id.enter_code)).setText("AB12");
        click(R.id.enter_code_next);
        assertEquals(mActivity.getString(R.string.device_sn_not_exist), toast());
        assertTrue(current() instanceof DeviceSoftAPStep2SNFragment);

        // The admin user is added again with another password, so the box-pass that toWifiList
        // types is refused and the flow stays on the login step.
        mBox.addUser("admin", "changed");
        // Restarts the flow by putting the guide fragment back into the content container.
        mActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.device_soft_ap_content, new DeviceSoftAPStep1GuideFragment()).commit();
        toWifiList(SN);
        assertTrue(current() instanceof DeviceSoftAPStep4LoginFragment);

        mBox.addUser("admin", "box-pass");
        mActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.device_soft_ap_content, new DeviceSoftAPStep1GuideFragment()).commit();
        toWifiList(SN).performItemClick(null, 0, 0);
        ((EditText) step().findViewById(R.id.deivce_soft_ap_step6_edit_ssid_password)).setText("  ");
        click(R.id.deivce_soft_ap_step6_edit_ssid_next_btn);
        assertEquals(mActivity.getString(R.string.common_msg_pwd_modify_pwd_not_null), toast());
        assertNull(mBox.getDevConfig(21, -1, SDKDEV_WLAN_INFO[].class));
    }
}
