/*
 * Tests the cloud device screens (sharing, ring sound, ring volume, door and bell links) against
 * the Easy4Ip component API singleton. setUp creates an owner and a friend account, logs in as the
 * owner, and adds and binds a fresh door and bell device, then saves the owner as the local
 * account. Each test opens a screen with Robolectric, clicks, settles worker threads, and reads
 * the result back both from the views and through the same cloud API. confirmLatestDialog clicks
 * the newest dialog's positive button and settles, so a confirmed action has finished before the
 * next check.
 */
package com.mm.android.direct.cctv.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.cctv.CctvRig;
import com.mm.android.direct.cctv.devicemanager.view.DeviceAboutDoorBellActivity;
import com.mm.android.direct.cctv.devicemanager.view.DeviceAboutRingActivity;
import com.mm.android.direct.cctv.devicemanager.view.DeviceAddRingActivity;
import com.mm.android.direct.cctv.devicemanager.view.DeviceAddShareActivity;
import com.mm.android.direct.cctv.devicemanager.view.DeviceFunctionActivity;
import com.mm.android.direct.cctv.devicemanager.view.DeviceRingSoundConfigActivity;
import com.mm.android.direct.cctv.devicemanager.view.DeviceRingVolumeConfigActivity;
import com.mm.android.direct.cctv.devicemanager.view.DeviceShareListActivity;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.Device;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Job 5: the cloud device's share list, ring sound, ring volume and door/bell links. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFunctionScreensTest {
    /**
     * An e-mail serves as the cloud login, the local account name and the key of the owner's
     * DeviceDao cache.
     */
    private static final String OWNER = "owner@example.com";
    /**
     * Static, so the count carries over from test to test: DOOR1/BELL1, then DOOR2/BELL2, so each
     * test binds serials no earlier test bound.
     */
    private static int sSerial;
    private Easy4IpComponentApi mCloud;
    private String mDoor;
    private String mBell;

    @Before
    public void setUp() {
        CctvRig.setUp();
        mCloud = Easy4IpComponentApi.instance();
        mCloud.addAccount(OWNER, "pw");
        mCloud.addAccount("friend@example.com", "pw2");
        mCloud.UserLogin(OWNER, "pw", "");
        sSerial++;
        mDoor = "DOOR" + sSerial;
        mBell = "BELL" + sSerial;
        for (String sn : new String[]{mDoor, mBell}) {
            // Each serial is added and then bound with the password pw, which the JSON carries as
            // "Pwd".
            mCloud.addDevice(sn, "", "IPC", sn, 2, 1, "admin", "pw");
            mCloud.BindDevice(sn, "{\"Pwd\":\"pw\"}");
        }
        // the owner's account (its e-mail is its name), not signed in (no password)
        ProviderManager.getAccountProvider().saveUserAccount(OWNER, "");
    }

    private static Device cloudDevice(String sn) {
        Device device = new Device();
        // Only the id, the serial (in the ip field) and the name are set; the share list reads the
        // serial from the ip field.
        device.setId(1000001);
        device.setIp(sn);
        device.setDeviceName(sn);
        return device;
    }

    private static void confirmLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.common_dialog_positive).performClick();
        CctvRig.settle();
    }

    @Test
    public void shareListAddsAndCancelsAShare() {
        DeviceEntity cached = new DeviceEntity();
        cached.setSN(mDoor);
        cached.setDeviceName(mDoor);
        // The door is cached in the owner's local store before the share list opens.
        DeviceDao.getInstance(RuntimeEnvironment.getApplication(), OWNER).add(cached);
        Intent open = new Intent().putExtra("shareDevice", cloudDevice(mDoor));
        ActivityController<DeviceShareListActivity> list = Robolectric.buildActivity(DeviceShareListActivity.class, open).setup();
        CctvRig.settle();
        TextView count = (TextView) list.get().findViewById(R.id.share_shared_user);
        // The count shows shares used out of the limit: 0 of 6 at the start.
        assertTrue(count.getText().toString().endsWith("(0/6)"));

        list.get().findViewById(R.id.title_right_image).performClick();
        Intent add = shadowOf(list.get()).getNextStartedActivity();
        DeviceAddShareActivity addScreen = Robolectric.buildActivity(DeviceAddShareActivity.class, add).setup().get();
        // not to oneself
        ((EditText) addScreen.findViewById(R.id.share_add_account)).setText(OWNER);
        addScreen.findViewById(R.id.share_add_confirm).performClick();
        // Sharing with the owner's own account brings up no confirmation alert.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CommonAlertDialog);
        // an account the cloud does not know
        ((EditText) addScreen.findViewById(R.id.share_add_account)).setText("nobody@example.com");
        addScreen.findViewById(R.id.share_add_confirm).performClick();
        // An unknown account is refused only after the confirmation; a toast says so and the
        // screen stays open.
        confirmLatestDialog();
        assertFalse(addScreen.isFinishing());
        assertEquals(addScreen.getString(R.string.device_function_share_user_not_exist),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        ((EditText) addScreen.findViewById(R.id.share_add_account)).setText("friend@example.com");
        addScreen.findViewById(R.id.share_add_confirm).performClick();
        confirmLatestDialog();
        assertTrue(addScreen.isFinishing());

        // Pausing and resuming makes the list read the shares again, now one.
        list.pause().resume();
        CctvRig.settle();
        ListView rows = (ListView) list.get().findViewById(R.id.share_list);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(count.getText().toString().endsWith("(1/6)"));

        // Creates the row views so getChildAt can reach the first row's cancel button.
        shadowOf(rows).populateItems();
        rows.getChildAt(0).findViewById(R.id.share_cancel).performClick();
        confirmLatestDialog();
        assertEquals(0, rows.getAdapter().getCount());
        // The cancel also empties the share list the cloud holds.
        assertTrue(mCloud.GetDeviceShare(mDoor).contains("\"ShareAccounts\":[]"));
    }

    @Test
    public void ringSoundIsReadTriedOnTheLinkedRingsAndSaved() throws Exception {
        mCloud.setRings(mDoor, "Ding", "Dong", "Chime");
        mCloud.setRings(mBell, "Ding", "Dong", "Chime");
        // Links the door (SrcSN) to the bell (DstSN list), so trying a ring on the door also plays
        // it on the bell.
        mCloud.LinkThings("{\"SrcSN\":\"" + mDoor + "\",\"DstSN\":[\"" + mBell + "\"]}");
        DeviceEntity door = new DeviceEntity();
        door.setSN(mDoor);
        // Type 5 is the type these tests give the door.
        door.setDeviceType(5);
        DeviceFunctionActivity page = Robolectric.buildActivity(DeviceFunctionActivity.class,
                new Intent().putExtra("device", door.toDevice())).setup().get();
        page.findViewById(R.id.device_function_ring_sound).performClick();
        CctvRig.settle();
        DeviceRingSoundConfigActivity screen = Robolectric.buildActivity(DeviceRingSoundConfigActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        CctvRig.settle();
        ListView rings = (ListView) screen.findViewById(R.id.device_function_ring_config_list);
        assertEquals(3, rings.getAdapter().getCount());

        shadowOf(rings).populateItems();
        // Picks the third ring, index 2 ("Chime").
        rings.getChildAt(2).performClick();
        CctvRig.settle();
        // The bell recorded a try of ring 2, the one clicked, and no error toast appeared.
        assertEquals(2, mCloud.triedRing(mBell));
        assertEquals(null, ShadowToast.getLatestToast());
        screen.findViewById(R.id.title_right_image).performClick();
        confirmLatestDialog();
        assertTrue(screen.isFinishing());
        JSONArray saved = new JSONObject(mCloud.GetBellMusicList(mDoor, "")).getJSONArray("Rings");
        // After saving, ring 2 is the checked one in the door's list.
        assertTrue(saved.getJSONObject(2).getBoolean("Checked"));
    }

    @Test
    public void backOnTheRingSoundLeavesOnlyThroughItsPrompt() {
        mCloud.setRings(mDoor, "Ding", "Dong");
        DeviceRingSoundConfigActivity screen = Robolectric.buildActivity(DeviceRingSoundConfigActivity.class,
                new Intent().putExtra("devSN", mDoor)).setup().get();
        CctvRig.settle();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A full back press (down then up) leaves the screen open behind a prompt; only its
        // negative button closes it.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_negative).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void ringVolumeIsReadAndSaved() {
        // At volume 60 the low marker shows and the high one is hidden.
        mCloud.SetRingMusicSize(mBell, "{\"Volume\":60}");
        DeviceRingVolumeConfigActivity screen = Robolectric.buildActivity(DeviceRingVolumeConfigActivity.class,
                new Intent().putExtra("devSN", mBell)).setup().get();
        CctvRig.settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.device_function_ring_volume_low_img).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.device_function_ring_volume_high_img).getVisibility());

        screen.findViewById(R.id.device_function_ring_volume_high).performClick();
        screen.findViewById(R.id.title_right_image).performClick();
        CctvRig.settle();
        assertTrue(screen.isFinishing());
        // Choosing high and saving stores volume 100.
        assertTrue(mCloud.GetRingMusicSize(mBell, "").contains("\"Volume\":100"));
    }

    @Test
    public void bellIsLinkedToTheDoorFromThePageAndUnlinked() {
        DeviceDao dao = DeviceDao.getInstance(RuntimeEnvironment.getApplication(), OWNER);
        for (String sn : new String[]{mDoor, mBell}) {
            DeviceEntity cached = new DeviceEntity();
            cached.setSN(sn);
            cached.setDeviceName(mDoor.equals(sn) ? "Front door" : "Hall ring");
            cached.setDeviceType(mDoor.equals(sn) ? 5 : 6);
            // Both devices are cached under readable names: the door with type 5, the bell with
            // type 6.
            dao.add(cached);
        }
        DeviceFunctionActivity page = Robolectric.buildActivity(DeviceFunctionActivity.class,
                new Intent().putExtra("device", dao.getDeviceBySN(mDoor).toDevice())).setup().get();
        page.findViewById(R.id.device_function_ring_link).performClick();
        ActivityController<DeviceAboutRingActivity> about = Robolectric.buildActivity(DeviceAboutRingActivity.class,
                shadowOf(page).getNextStartedActivity()).setup();
        CctvRig.settle();
        ListView rings = (ListView) about.get().findViewById(R.id.device_function_ring_config_list);
        // The door starts with no linked rings.
        assertEquals(0, rings.getAdapter().getCount());

        about.get().findViewById(R.id.title_right_image).performClick();
        DeviceAddRingActivity add = Robolectric.buildActivity(DeviceAddRingActivity.class,
                shadowOf(about.get()).getNextStartedActivity()).setup().get();
        ListView choices = (ListView) add.findViewById(R.id.device_function_ring_config_list);
        // The add screen offers the bell under its cached name.
        assertEquals("Hall ring", choices.getAdapter().getItem(0));
        choices.setItemChecked(0, true);
        add.findViewById(R.id.title_right_image).performClick();
        CctvRig.settle();
        assertTrue(add.isFinishing());
        // Resuming reloads the links; the first row is now the bell's serial.
        about.pause().resume();
        CctvRig.settle();
        assertEquals(mBell, rings.getAdapter().getItem(0));

        shadowOf(rings).performItemClick(0);
        DeviceAboutDoorBellActivity doors = Robolectric.buildActivity(DeviceAboutDoorBellActivity.class,
                shadowOf(about.get()).getNextStartedActivity()).setup().get();
        CctvRig.settle();
        // Clicking the bell opens its doors screen, which lists the door by its cached name.
        assertEquals("Front door", ((ListView) doors.findViewById(R.id.device_function_ring_config_list)).getAdapter().getItem(0));

        // A long press asks to unlink; confirming empties the list.
        rings.getOnItemLongClickListener().onItemLongClick(rings, null, 0, 0);
        confirmLatestDialog();
        assertEquals(0, rings.getAdapter().getCount());
    }
}
