/*
 * Runs alarm-box screens end to end under Robolectric against SdkRig, a simulated device that
 * answers NetSDK calls for serial SN0001. setUp makes AsyncTasks run inline and binds the ARouter
 * providers. It also seeds the device with two wired inputs and one wireless magnet, and clears
 * AlarmBoxHelper's static state. Each test then starts screens with the intents the app builds,
 * taps their views, and checks three things: what the simulated device received, what
 * DeviceManager and AlarmPartManager stored, and what each screen returned. Work that finishes off
 * the main thread is awaited with waitUntil, which polls the main looper.
 */
package com.mm.android.direct.alarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.core.TestProviders;
import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_ALARM_CHANNEL_COUNT;
import com.company.NetSDK.NET_ALARM_SOUND_INFO;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.company.NetSDK.NET_CODEID_INFO;
import com.company.NetSDK.NET_GET_CODEID_COUNT;
import com.company.NetSDK.NET_GET_CODEID_LIST;
import com.company.NetSDK.SDKDEV_MMS_CFG;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mm.android.direct.alarm.box.AlarmBoxFragment;
import com.mm.android.direct.alarm.box.BoxModeSettingActivity;
import com.mm.android.direct.alarm.box.ContactNameListActivity;
import com.mm.android.direct.alarm.box.PartDetailActivity;
import com.mm.android.direct.alarm.boxmanager.AddAlarmBoxActivity;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxConfigActivity;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxConfigPeriodActivity;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxDetailActivity;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper.AlarmBoxMode;
import com.mm.android.direct.alarm.eventmanager.EventsTabActivity;
import com.mm.android.direct.alarm.wired.activity.AddContactNameActivity;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.buss.SdkRig;
import com.mm.buss.commonmodule.push.PushConfigServer;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.AlarmPart;
import com.mm.db.AlarmPartManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Alarm-box jobs run as the app runs them, against an in-memory box (the rig's device, serial
 * SN0001): adding by serial, the box's config and arm modes, contacts and zones.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmBoxJobsTest {
    /**
     * The serial the rig's device reports; boxes added by serial must resolve to it.
     */
    private static final String SN = "SN0001";

    private Application mApp;
    private SdkRig mRig;

    @Before
    public void setUp() throws Exception {
        // AsyncTasks run on the thread that starts them, so their work is done by the time execute
        // returns, and only main-looper posts are left for idle to run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        mApp = RuntimeEnvironment.getApplication();
        mRig = new SdkRig();
        // Each ARouter path the screens look up is bound to its provider class before any screen
        // starts, and the main hub is restored.
        TestProviders.restore("/commonModule/provider/APPProvider", com.mm.android.direct.commonmodule.provider.AppProvider.class);
        TestProviders.restore("/MainModule/provider/DMSSLocalDataProvider", com.mm.android.provider.DMSSLocalDataProvider.class);
        TestProviders.restore("/MainModule/provider/DMSSMainProvider", com.mm.android.provider.DMSSMainProvider.class);
        TestProviders.restoreMainHub();
        TestProviders.restore("/UserModule/provider/AccountProvider", com.mm.android.usermodule.provider.AccountProvider.class);
        TestProviders.restore("/apiModule/provider/AccountCustomProvider", com.mm.android.direct.cloud.provider.AccountCustomProvider.class);
        // The box: two wired inputs and one paired wireless magnet on channel 3.
        NET_ALARM_CHANNEL_COUNT count = new NET_ALARM_CHANNEL_COUNT();
        count.nLocalAlarmIn = 2;
        NET_GET_CODEID_COUNT codes = new NET_GET_CODEID_COUNT();
        codes.nCodeIDCount = 1;
        // One code-id entry: type 2, sense method 1, on channel 3, enabled, with serial MAG001.
        NET_GET_CODEID_LIST list = new NET_GET_CODEID_LIST(1);
        list.pstuCodeIDInfo[0].emType = 2;
        list.pstuCodeIDInfo[0].emSenseMethod = 1;
        list.pstuCodeIDInfo[0].nChannel = 3;
        list.pstuCodeIDInfo[0].bEnable = true;
        // Arrays.copyOf pads the serial with zero bytes up to the 32-byte field.
        list.pstuCodeIDInfo[0].szSerialNumber = Arrays.copyOf("MAG001".getBytes(StandardCharsets.UTF_8), 32);
        // The simulated device answers state queries 80, 5484 and 5485 with these three objects,
        // which is where the add flow reads the box's inputs and paired parts from.
        mRig.sim.setState(80, count).setState(5484, codes).setState(5485, list);
        // The static field is reset so that no test sees a value left by an earlier one.
        AlarmBoxHelper.stuMMS = null;
    }

    /** Job 2: add by serial from the box list's add screen (login, parts read and stored), then push switched on. */
    @Test
    public void boxAddedBySerialStoresItsPartsAndPushIsSwitchedOn() throws Exception {
        org.robolectric.android.controller.ActivityController<AlarmActivity> list = Robolectric.buildActivity(AlarmActivity.class).setup();
        AlarmActivity alarm = list.get();
        // The list starts empty because no box is stored yet.
        assertEquals(0, boxList(alarm).getCount());
        // With no box the list shows its empty-list tip.
        assertEquals(android.view.View.VISIBLE, alarm.findViewById(R.id.alarmbox_no_info).getVisibility());
        alarm.findViewById(R.id.add_btn).performClick();
        // The list's add button starts the chooser for a result; the test starts that screen
        // itself from the same intent.
        AddAlarmBoxActivity chooser = start(AddAlarmBoxActivity.class, shadowOf(alarm).getNextStartedActivityForResult().intent);
        chooser.findViewById(R.id.alarmbox_type_p2p).performClick();
        Intent addIntent = shadowOf(chooser).getNextStartedActivityForResult().intent;
        AlarmBoxDetailActivity add = start(AlarmBoxDetailActivity.class, addIntent);
        fill(add, "Hall", "sn0001", "right-pass");
        add.findViewById(R.id.preview_btn).performClick();
        // Login and part reading finish off the main thread, so the test polls until the screen
        // finishes.
        waitUntil(add::isFinishing);

        assertEquals(101, shadowOf(add).getResultCode());
        int boxId = shadowOf(add).getResultIntent().getIntExtra("box_id", -1);
        // The add screen passes the new box up to the list, which shows it.
        shadowOf(chooser).receiveResult(addIntent, 101, shadowOf(add).getResultIntent());
        assertEquals(101, shadowOf(chooser).getResultCode());
        assertEquals(boxId, shadowOf(chooser).getResultIntent().getIntExtra("box_id", -1));
        // The list reloads on resume, so pausing and resuming it shows the new box.
        list.pause().resume();
        assertEquals(1, boxList(alarm).getCount());
        assertEquals(android.view.View.GONE, alarm.findViewById(R.id.alarmbox_no_info).getVisibility());
        Device box = DeviceManager.instance().getDeviceByID(boxId);
        assertEquals(2, box.getType());
        assertEquals(SN, box.getIp());
        List<String> parts = new ArrayList<>();
        for (AlarmPart part : AlarmPartManager.instance().getAlarmPartByType(SN)) {
            parts.add(part.getSnName() + "/" + part.getPartType() + "/" + part.getChannelID());
        }
        // The two wired inputs get names 100000 and 100001 with part type 9 on channels 0 and 1.
        // The paired magnet keeps its serial MAG001 with part type 4 on channel 3. Parts come back
        // in that order.
        assertEquals(Arrays.asList("100000/9/0", "100001/9/1", "MAG001/4/3"), parts);

        // Action 0 with the box's id, name and serial opens the stored box for editing rather than
        // adding.
        AlarmBoxDetailActivity edit = start(AlarmBoxDetailActivity.class, new Intent().putExtra("action", 0)
                .putExtra("type", 0).putExtra("id", boxId).putExtra("name", "Hall").putExtra("sn", SN));
        edit.findViewById(R.id.alarmbox_check).performClick();
        // Checking the alarm box saves isAlarm on the stored device off the main thread, then
        // subscribes this phone for push on the box.
        waitUntil(() -> DeviceManager.instance().getDeviceByID(boxId).isAlarm());
        // The subscription written to the box is keyed by this phone's Firebase token.
        PushConfigServer.Subscription onBox = mRig.sim.getConfig(PushConfigServer.CFG_CMD_ALARM_PUSH, -1,
                PushConfigServer.PushSubscriptions.class).subscribers.get(FirebaseInstanceId.getInstance().getToken());
        assertEquals(2, onBox.kind);
        // The app id is the package name with dots turned into underscores plus "_alarmbox"; for
        // example, a.b.c gives a_b_c_alarmbox.
        assertEquals(mApp.getPackageName().replace(".", "_") + "_alarmbox", onBox.appId);
    }

    /** Job 2: an empty name, a password too long and a serial already added show the code's messages. */
    @Test
    public void addRefusesEmptyNameLongPasswordAndKnownSerial() throws Exception {
        // Type 0 with action 1 opens the add form, as addIntent builds it.
        AlarmBoxDetailActivity add = start(AlarmBoxDetailActivity.class, addIntent());
        fill(add, "", SN, "right-pass");
        add.findViewById(R.id.preview_btn).performClick();
        // A single idle is enough because these checks run on the main thread before any login
        // starts.
        idle();
        assertEquals(add.getString(com.mm.android.playmodule.R.string.dev_msg_name_null), ShadowToast.getTextOfLatestToast());

        // Thirty-three characters: one more than the form allows is refused.
        fill(add, "Hall", SN, "123456789012345678901234567890123");
        add.findViewById(R.id.preview_btn).performClick();
        idle();
        assertEquals(add.getString(com.mm.android.playmodule.R.string.dev_msg_password_invalid), ShadowToast.getTextOfLatestToast());

        AlarmBoxDevice known = new AlarmBoxDevice();
        known.setDeviceName("Other");
        known.setIp(SN);
        known.setPort("37777");
        known.setType(2);
        DeviceManager.instance().addDevice(known);
        // A serial that is already stored is refused even when it is typed in lower case.
        fill(add, "Hall", SN.toLowerCase(), "right-pass");
        add.findViewById(R.id.preview_btn).performClick();
        idle();
        assertEquals(add.getString(com.mm.android.playmodule.R.string.dev_msg_dev_exsit), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // None of the three refusals stored a box named Hall of type 2.
        assertFalse(DeviceManager.instance().isNameExist("Hall", 2));
    }

    /** Job 2: a wired alarm device logs in as "admin" + password, is stored as type 3, and is deleted. */
    @Test
    public void wiredAlarmDeviceIsAddedThenDeleted() throws Exception {
        // The simulated device accepts the user name "admin" followed by the typed password, with
        // that password, which is the login the wired add makes.
        mRig.sim.addUser("adminwired-pass", "wired-pass");
        AlarmBoxDetailActivity add = start(AlarmBoxDetailActivity.class, addIntent().putExtra("deviceType", 3));
        fill(add, "Wired", SN, "wired-pass");
        add.findViewById(R.id.preview_btn).performClick();
        waitUntil(add::isFinishing);
        int id = shadowOf(add).getResultIntent().getIntExtra("box_id", -1);
        Device wired = DeviceManager.instance().getDeviceByID(id);
        assertEquals(3, wired.getType());
        // The stored user name is that same "admin" + password string.
        assertEquals("adminwired-pass", wired.getUserName());

        // The edit form for a wired device (deviceType 3) carries the delete button tapped below.
        AlarmBoxDetailActivity edit = start(AlarmBoxDetailActivity.class, new Intent().putExtra("action", 0)
                .putExtra("type", 0).putExtra("deviceType", 3).putExtra("flag", true).putExtra("id", id)
                .putExtra("name", "Wired").putExtra("sn", SN));
        edit.findViewById(R.id.device_delete).performClick();
        // Deleting asks first; the dialog's positive button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        waitUntil(edit::isFinishing);
        assertNull(DeviceManager.instance().getDeviceByID(id));
        // Deleting the device also removes every part stored under its serial.
        assertTrue(AlarmPartManager.instance().getAlarmPartByType(SN).isEmpty());
    }

    /** Job 3: the arm period and the sound are written to the box and read back. */
    @Test
    public void periodAndSoundAreWrittenAndReadBack() throws Exception {
        AlarmBoxDevice box = storedBox();
        // The test logs in directly to seed the device: sound effect 1 at config 1500 and an empty
        // arm schedule at config 2600.
        long handle = mRig.sim.login(SdkRig.USER, SdkRig.PASSWORD);
        NET_ALARM_SOUND_INFO sound = new NET_ALARM_SOUND_INFO();
        sound.emSoundEffect = 1;
        INetSDK.SetConfig(handle, 1500, -1, sound, 1000, null, null);
        INetSDK.SetConfig(handle, 2600, -1, new NET_CFG_ARMSCHEDULE_INFO(), 1000, null, null);

        AlarmBoxConfigActivity config = start(AlarmBoxConfigActivity.class, new Intent().putExtra("device", box));
        // Sound: the spinner opens on the box's level, and the picked one goes to the box.
        config.findViewById(R.id.alarmbox_config_sound_row).performClick();
        Intent spinner = nextForResult(config);
        // The spinner marks index 0 for stored effect 1, so the index is the effect minus one.
        assertEquals(Arrays.asList(0), spinner.getIntegerArrayListExtra("item_selected_ids"));
        // Picking index 2 and returning it with event id 154 is how the config screen gets the
        // user's choice.
        shadowOf(config).receiveResult(spinner, Activity.RESULT_OK, new Intent().putExtra("eventId", 154)
                .putIntegerArrayListExtra("item_selected_ids", new ArrayList<>(Arrays.asList(2))));
        idle();
        // Index 2 is written back as effect 3, the same minus-one mapping in reverse.
        assertEquals(3, mRig.sim.getSetConfig(1500, -1, NET_ALARM_SOUND_INFO.class).emSoundEffect);
        config.findViewById(R.id.alarmbox_config_sound_row).performClick();
        // Reopening the spinner shows index 2, which the screen now reads from the box.
        assertEquals(Arrays.asList(2), nextForResult(config).getIntegerArrayListExtra("item_selected_ids"));

        // Period: edited on the period screen, written, and shown again on the next read.
        AlarmBoxConfigPeriodActivity period = start(AlarmBoxConfigPeriodActivity.class, periodScreen(config));
        ((EditText) period.findViewById(R.id.period_begin)).setText("08:30");
        ((EditText) period.findViewById(R.id.period_end)).setText("18:05");
        period.findViewById(R.id.period_save).performClick();
        idle();
        // A valid save writes the schedule and closes the screen.
        assertTrue(period.isFinishing());
        NET_CFG_ARMSCHEDULE_INFO written = mRig.sim.getSetConfig(2600, -1, NET_CFG_ARMSCHEDULE_INFO.class);
        // Saving a period also switches the schedule on.
        assertTrue(written.bEnable);
        AlarmBoxConfigPeriodActivity again = start(AlarmBoxConfigPeriodActivity.class, periodScreen(config));
        // A new period screen reads the written schedule back, so the same times appear.
        assertEquals("08:30", ((EditText) again.findViewById(R.id.period_begin)).getText().toString());
        assertEquals("18:05", ((EditText) again.findViewById(R.id.period_end)).getText().toString());

        // A time that is not HH:mm is refused on the screen.
        ((EditText) again.findViewById(R.id.period_begin)).setText("25:00");
        again.findViewById(R.id.period_save).performClick();
        // Hour 25 fails the HH:mm check: the field shows an error and nothing is saved.
        assertNotNull(((EditText) again.findViewById(R.id.period_begin)).getError());
        assertFalse(again.isFinishing());
    }

    /** Job 3: the home mode's parts are written to the box's home scene and kept for the next time. */
    @Test
    public void armModeIsWrittenToTheBoxAndReadBack() throws Exception {
        AlarmBoxDevice box = storedBoxWithParts();
        // Three scenes, named 1, 2 and 8 in that order; the home mode is expected to land in the
        // one named 2.
        CFG_COMMGLOBAL_INFO global = new CFG_COMMGLOBAL_INFO(3);
        global.stuScense[0].emName = 1;
        global.stuScense[1].emName = 2;
        global.stuScense[2].emName = 8;
        mRig.sim.setConfig("CommGlobal", -1, global);

        BoxModeSettingActivity mode = start(BoxModeSettingActivity.class, new Intent()
                .putExtra("mode", AlarmBoxMode.HOME).putExtra("alarmBoxInfo", box));
        ListView parts = modeList(mode);
        // Rows 0 and 2 are the parts on channels 0 and 3; row 1, channel 1, is left unchecked.
        parts.performItemClick(null, 0, 0);
        parts.performItemClick(null, 2, 2);
        // The title's right image saves the mode.
        mode.findViewById(com.mm.android.playmodule.R.id.title_right_image).performClick();
        waitUntil(mode::isFinishing);

        CFG_COMMGLOBAL_INFO onBox = mRig.sim.getConfig("CommGlobal", -1, CFG_COMMGLOBAL_INFO.class);
        assertEquals(2, onBox.stuScense[1].nAlarmInChannelsCount);
        // The scene at index 1 gets exactly channels 0 and 3; only the first two slots are
        // compared, since the array can be longer than the count.
        assertArrayEquals(new int[]{0, 3}, Arrays.copyOf(onBox.stuScense[1].pnAlarmInChannels, 2));
        // The first scene's channel list is left empty.
        assertEquals(0, onBox.stuScense[0].nAlarmInChannelsCount);

        BoxModeSettingActivity again = start(BoxModeSettingActivity.class, new Intent()
                .putExtra("mode", AlarmBoxMode.HOME).putExtra("alarmBoxInfo", box));
        // A fresh mode screen checks its rows from what the box now holds, so rows 0 and 2 come
        // back checked.
        ListView shown = modeList(again);
        assertTrue(shown.isItemChecked(0));
        assertFalse(shown.isItemChecked(1));
        assertTrue(shown.isItemChecked(2));
    }

    /** Job 4: each box's contact screen (from its box page) lists and adds to that box's own numbers. */
    @Test
    public void contactsAreListedAndAddedPerBox() throws Exception {
        AlarmBoxDevice hall = storedBox();
        // The hall box already holds three contact numbers under config 40.
        mRig.sim.setDevConfig(40, -1, contacts("5550100", "5550101", "5550102"));
        // A second simulated device, serial SN0002 on the next port, with the same login, holds
        // one number.
        com.company.NetSDK.SimDevice second = com.company.NetSDK.SimDevice.register(
                new com.company.NetSDK.SimDevice(SdkRig.ADDRESS, SdkRig.PORT + 1, "SN0002")).addUser(SdkRig.USER, SdkRig.PASSWORD);
        second.setDevConfig(40, -1, contacts("5550200"));
        AlarmBoxDevice garage = new AlarmBoxDevice();
        garage.setDeviceName("Garage");
        garage.setIp("SN0002");
        garage.setPort("37777");
        garage.setUserName(SdkRig.USER);
        garage.setPassWord(SdkRig.PASSWORD);
        garage.setType(2);
        garage.setDeviceType(0);
        DeviceManager.instance().addDevice(garage);
        // The box is read back so it carries the id it was stored with.
        garage = (AlarmBoxDevice) DeviceManager.instance().getDeviceBySN("SN0002");

        ListView hallRows = start(ContactNameListActivity.class, contactsIntent(hall)).findViewById(com.mm.android.playmodule.R.id.fav_list);
        // Each list loads from its own box off the main thread, so the test waits for the row
        // count: three for Hall.
        waitUntil(() -> hallRows.getAdapter() != null && hallRows.getAdapter().getCount() == 3);
        ContactNameListActivity list = start(ContactNameListActivity.class, contactsIntent(garage));
        ListView rows = list.findViewById(com.mm.android.playmodule.R.id.fav_list);
        // Garage shows only its own single number, so the list reads the box it was opened for.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertEquals("5550200", rows.getAdapter().getItem(0));

        list.findViewById(com.mm.android.playmodule.R.id.title_right_image).performClick();
        Intent addIntent = nextForResult(list);
        AddContactNameActivity add = start(AddContactNameActivity.class, addIntent);
        EditText number = add.findViewById(R.id.contact_number);
        add.findViewById(R.id.contact_save).performClick();
        // Saving with an empty number sets an error on the field instead of writing.
        assertEquals(add.getString(R.string.alarmbox_contact_number_null), number.getError().toString());
        number.setText("5550199");
        add.findViewById(R.id.contact_save).performClick();
        waitUntil(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        SDKDEV_MMS_CFG onGarage = second.getDevConfig(40, -1, SDKDEV_MMS_CFG[].class)[0];
        // The new number is appended after the existing one, giving a count of 2 on Garage.
        assertEquals(2, onGarage.dwReceiverNum);
        assertEquals("5550200", new String(onGarage.SZReceiver[0]).trim());
        assertEquals("5550199", new String(onGarage.SZReceiver[1]).trim());
        // Hall's three numbers are left untouched.
        assertEquals(3, mRig.sim.getDevConfig(40, -1, SDKDEV_MMS_CFG[].class)[0].dwReceiverNum);

        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);
        // A RESULT_OK from the add screen makes the list reload: two rows, the new number last.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("5550199", rows.getAdapter().getItem(1));
    }

    /**
     * Builds a single contact config holding the given numbers in order, with the count set to how
     * many there are.
     */
    private static SDKDEV_MMS_CFG[] contacts(String... numbers) {
        SDKDEV_MMS_CFG mms = new SDKDEV_MMS_CFG();
        mms.dwReceiverNum = numbers.length;
        for (int i = 0; i < numbers.length; i++) {
            // The numbers are ASCII digits, so length() equals the byte count; the rest of each
            // receiver buffer stays zero, which the trim in the assertions relies on.
            System.arraycopy(numbers[i].getBytes(), 0, mms.SZReceiver[i], 0, numbers[i].length());
        }
        return new SDKDEV_MMS_CFG[]{mms};
    }

    /** The box page's contacts button, as the user taps it. */
    private static Intent contactsIntent(AlarmBoxDevice box) {
        // The box page is hosted in a bare activity with the box passed as "alarmBoxInfo", as the
        // app passes it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AlarmBoxFragment page = new AlarmBoxFragment();
        Bundle args = new Bundle();
        args.putSerializable("alarmBoxInfo", box);
        page.setArguments(args);
        // commitNow attaches the fragment right away, so its view exists for the tap below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.getView().findViewById(R.id.alarmbox_contacts).performClick();
        // The intent the contacts button started is what the contact-list screen is opened with.
        return shadowOf(host).getNextStartedActivity();
    }

    /** Job 4: a zone opened from the box page is renamed, its bell switched on the box, and deleted. */
    @Test
    public void zoneIsEditedSavedAndDeleted() throws Exception {
        AlarmBoxDevice box = storedBoxWithParts();
        CFG_ALARMIN_INFO alarm = new CFG_ALARMIN_INFO();
        // An empty alarm config sits on channel 3, the magnet's channel, ready for the bell switch
        // to write.
        mRig.sim.setConfig("Alarm", 3, alarm);

        // The box page lists the stored parts and opens the one tapped.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AlarmBoxFragment page = new AlarmBoxFragment();
        Bundle args = new Bundle();
        args.putSerializable("alarmBoxInfo", box);
        page.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ListView parts = page.getView().findViewById(R.id.alarmbox_part_list);
        // The page lists all three stored parts.
        assertEquals(3, parts.getAdapter().getCount());
        // Row 2 is the magnet, and its intent carries that part.
        parts.performItemClick(null, 2, 2);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals("MAG001", ((AlarmPart) open.getSerializableExtra("alarmPartInfo")).getSnName());

        PartDetailActivity detail = start(PartDetailActivity.class, open);
        ((EditText) detail.findViewById(R.id.part_edit_name)).setText("Front door");
        click(detail, R.id.part_edit_alarm_enable);
        idle();
        // Switching alarm on sets the bell flag in the box's channel 3 config and marks the stored
        // part enabled.
        assertTrue(mRig.sim.getConfig("Alarm", 3, CFG_ALARMIN_INFO.class).stuEventHandler.bAlarmBellEn);
        assertTrue(AlarmPartManager.instance().getAlarmPartByPartSn("MAG001").isEnable());
        click(detail, com.mm.android.playmodule.R.id.title_right_image);
        // The title's right image saves the new name to the stored part.
        assertEquals("Front door", AlarmPartManager.instance().getAlarmPartByPartSn("MAG001").getName());

        // An empty name is refused with the code's message.
        PartDetailActivity second = start(PartDetailActivity.class, open);
        EditText name = second.findViewById(R.id.part_edit_name);
        name.setText(" ");
        click(second, com.mm.android.playmodule.R.id.title_right_image);
        // A name of only a space counts as empty and gets the name-null error.
        assertEquals(second.getString(com.mm.android.playmodule.R.string.dev_msg_name_null), name.getError().toString());

        click(second, R.id.part_edit_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        idle();
        // After the confirmed delete, the screen returns result code 152 and the part is gone from
        // the store.
        assertEquals(152, shadowOf(second).getResultCode());
        assertNull(AlarmPartManager.instance().getAlarmPartByPartSn("MAG001"));
    }

    /** Job 5: a pushed alarm-box event opens its live tab, and its video tab plays around the alarm time. */
    @Test
    public void eventTabsShowTheStoredEvent() throws Exception {
        com.mm.db.ChannelManager.instance().insertChannelsByDid(mRig.device.getId(), 3, "Cam");
        // Index 1 in the device's list is the second of the three channels.
        int channelId = com.mm.db.ChannelManager.instance().getChannelsByDid(mRig.device.getId()).get(1).getId();
        com.mm.db.Messages message = new com.mm.db.Messages();
        message.setAlarmTime("2026-12-17 04:00:00");
        EventsTabActivity tabs = start(EventsTabActivity.class, new Intent().putExtra("Message", message)
                .putExtra("ChannelID", channelId).putExtra("DeviceType", 0));
        Fragment live = tabs.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        assertTrue(live instanceof PreviewFragment);
        // The live tab opens first, and its fragment is told the event is an alarm-box push.
        assertTrue(live.getArguments().getBoolean("isAlarmBoxPushEvent"));

        tabs.findViewById(R.id.tag_video).performClick();
        idle();
        Fragment video = tabs.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        assertTrue(video instanceof PlaybackFragment);
        Bundle args = video.getArguments();
        assertEquals(channelId, args.getInt("channelId"));
        // channelNum 1 is that channel's place in the device's list, counted from 0.
        assertEquals(1, args.getInt("channelNum"));
        // Playback runs from ten seconds before the alarm time to ten seconds after: 04:00:00
        // gives a start of 03:59:50 and an end of 04:00:10.
        assertEquals(Arrays.asList(2026, 12, 17, 3, 59, 50, 4, 0, 10), Arrays.asList(args.getInt("year"),
                args.getInt("month"), args.getInt("day"), args.getInt("startHour"),
                args.getInt("startMinute"), args.getInt("startSecond"), args.getInt("endHour"),
                args.getInt("endMinute"), args.getInt("endSecond")));
        // The video tab is marked selected after the switch.
        assertTrue(tabs.findViewById(R.id.tag_video).isSelected());

        // A door station's event shows the door page alone.
        EventsTabActivity door = start(EventsTabActivity.class, new Intent().putExtra("Message", message).putExtra("DeviceType", 1));
        // DeviceType 1 hides the whole tab bar.
        assertEquals(android.view.View.GONE, door.findViewById(R.id.tag_parent).getVisibility());
    }

    /** Job 1: the box list lists and searches the boxes, opens one to edit, and deletes one with its parts and push. */
    @Test
    public void boxListSearchesEditsAndDeletes() throws Exception {
        AlarmBoxDevice hall = storedBoxWithParts();
        hall.setAlarm(true);
        // Hall is marked as an alarm box and stored, and push is then started for it under this
        // phone's token with local alarm channel 0, so the delete below has a subscription to
        // remove.
        DeviceManager.instance().updateDevice(hall);
        AlarmBoxDevice garage = new AlarmBoxDevice();
        garage.setDeviceName("Garage");
        garage.setIp("SN0002");
        garage.setPort("37777");
        garage.setType(2);
        garage.setDeviceType(0);
        DeviceManager.instance().addDevice(garage);
        String token = FirebaseInstanceId.getInstance().getToken();
        PushConfigServer.instance().startNewPushAlarm(
                com.mm.buss.commonmodule.login.LoginModule.instance().getLoginHandle(hall).handle, token, 0,
                new java.util.HashMap<>(java.util.Collections.singletonMap("AlarmLocal", new ArrayList<>(Arrays.asList(0)))), "BOX-UID", "Hall");

        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        android.widget.ListAdapter boxes = boxList(alarm);
        // The list shows both stored boxes.
        assertEquals(2, boxes.getCount());

        alarm.findViewById(R.id.device_search_normal).performClick();
        ((EditText) alarm.findViewById(R.id.device_search_search_edit)).setText("Gar");
        // Typing "Gar" filters the adapter down to the Garage box.
        assertEquals(1, boxes.getCount());
        assertEquals("Garage", ((Device) boxes.getItem(0)).getDeviceName());
        alarm.findViewById(R.id.device_search_cancel).performClick();
        // Cancelling the search shows both boxes again.
        assertEquals(2, boxes.getCount());
        idle();

        // The rows' order is not fixed, so the test finds which row is Hall.
        int hallRow = "Hall".equals(((Device) boxes.getItem(0)).getDeviceName()) ? 0 : 1;
        ListView list = alarm.findViewById(R.id.alarmBox_list);
        // The row view is built straight from the adapter so its buttons can be tapped.
        android.view.View row = boxes.getView(hallRow, null, list);
        // The row's top part is tapped before its edit button, as a user would.
        row.findViewById(R.id.top_content).performClick();
        row.findViewById(R.id.alarmbox_edit).performClick();
        Intent edit = shadowOf(alarm).getNextStartedActivity();
        assertEquals(AlarmBoxDetailActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(hall.getId(), edit.getIntExtra("id", -1));
        // The edit button opens the detail form in edit mode (action 0) with Hall's id.
        assertEquals(0, edit.getIntExtra("action", -1));

        row.findViewById(R.id.alarmbox_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        // The confirmed delete runs off the main thread; the test waits until the list drops to
        // one box.
        waitUntil(() -> boxes.getCount() == 1);
        assertNull(DeviceManager.instance().getDeviceByID(hall.getId()));
        assertTrue(AlarmPartManager.instance().getAlarmPartByType(SN).isEmpty());
        // Deleting Hall also removes its parts and this phone's push subscription on the box.
        assertNull(mRig.sim.getConfig(PushConfigServer.CFG_CMD_ALARM_PUSH, -1,
                PushConfigServer.PushSubscriptions.class).subscribers.get(token));
    }

    /** The box list's adapter (without the list's header). */
    private static android.widget.ListAdapter boxList(Activity alarm) {
        // Pending main-looper work runs first, so the adapter reflects the latest load.
        idle();
        android.widget.ListAdapter adapter = ((ListView) alarm.findViewById(R.id.alarmBox_list)).getAdapter();
        // A list with a header wraps its adapter; unwrapping it keeps counts and positions free of
        // the header row.
        return adapter instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * Type 0 with action 1 is the add form for an alarm box.
     */
    private Intent addIntent() {
        return new Intent().putExtra("type", 0).putExtra("action", 1);
    }

    private static void fill(Activity screen, String name, String sn, String password) {
        ((EditText) screen.findViewById(R.id.alarmbox_edit_name)).setText(name);
        ((EditText) screen.findViewById(R.id.alarmbox_edit_serial)).setText(sn);
        ((EditText) screen.findViewById(R.id.alarmbox_edit_password)).setText(password);
    }

    /** A box stored as the add screen stores it, logging in by serial to the rig's device. */
    private AlarmBoxDevice storedBox() {
        // The box's IP is its serial and it carries the rig's login, so the app reaches the rig's
        // device by serial.
        AlarmBoxDevice box = new AlarmBoxDevice();
        box.setDeviceName("Hall");
        box.setIp(SN);
        box.setPort("37777");
        box.setUserName(SdkRig.USER);
        box.setPassWord(SdkRig.PASSWORD);
        box.setType(2);
        box.setDeviceType(0);
        box.setUid("BOX-UID");
        DeviceManager.instance().addDevice(box);
        // The box is read back by its UID so the caller gets the stored copy with its assigned id.
        return (AlarmBoxDevice) DeviceManager.instance().getDeviceByUID("BOX-UID");
    }

    private AlarmBoxDevice storedBoxWithParts() {
        AlarmBoxDevice box = storedBox();
        // Parts are read from the device through a login and stored as the add screen stores them:
        // the three parts set up in setUp.
        AlarmPartManager.instance().insertAlarmPartList(
                AlarmBoxHelper.getAlarmPartList(mApp, com.mm.buss.commonmodule.login.LoginModule.instance().getLoginHandle(box), box));
        return box;
    }

    /** Taps the period row and returns the period screen it opens. */
    private static Intent periodScreen(Activity config) {
        // Every intent started earlier is drained, so the one returned below is the period row's.
        while (shadowOf(config).getNextStartedActivity() != null) {
            // earlier screens
        }
        config.findViewById(R.id.alarmbox_config_period_row).performClick();
        idle();
        return shadowOf(config).getNextStartedActivity();
    }

    private static ListView modeList(FragmentActivity screen) {
        idle();
        // The mode fragment's root view is the ListView of parts.
        return (ListView) screen.getSupportFragmentManager().findFragmentById(R.id.mode_container).getView();
    }

    private static Intent nextForResult(Activity screen) throws InterruptedException {
        // The start for result can come from a background callback, so the test waits until one is
        // queued.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // The intent is pointed at the requested class and the full lifecycle runs before the
        // activity is returned.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** A tap, past the app's double-tap guard. */
    private static void click(Activity activity, int id) throws Exception {
        // UIUtility keeps the last click time in a static field; setting it to 0 lets back-to-back
        // taps through instead of being dropped as a double tap.
        Field last = UIUtility.class.getDeclaredField("mLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        activity.findViewById(id).performClick();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // It polls up to 500 rounds of 10 ms, about five seconds, running main-looper posts each
        // round.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        // A final idle and assert make a timeout fail the test instead of passing silently.
        assertTrue(condition.getAsBoolean());
    }
}
