/*
 * Drives the door-station screens end to end under Robolectric against the in-memory SdkRig
 * device. setUp runs AsyncTask work inline and registers the router providers before any screen
 * starts. Robolectric does not launch started activities, so each test takes the intent a screen
 * fired and starts the next screen with it by hand. Pushes are faked by delivering a message to
 * ReceivePushMsgService. Results are read back from DeviceManager, ChannelManager, the
 * door_pushMessages preferences and the simulated device's push configuration, with waitUntil
 * polling for anything that lands later.
 */
package com.mm.android.direct.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.core.TestProviders;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cloud.buss.adddevice.AddDeviceInfo;
import com.mm.android.direct.cctv.devicemanager.minterface.IDeviceDetailView;
import com.mm.android.direct.commonmodule.c2dm.ReceivePushMsgService;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.door.devicemanager.DoorDeviceDetailActivity;
import com.mm.android.direct.door.devicemanager.controller.DeviceDetailController;
import com.mm.android.direct.door.eventmassage.DoorDevicePushActivity;
import com.mm.android.direct.door.eventmassage.DoorMessageFragment;
import com.mm.buss.SdkRig;
import com.mm.buss.commonmodule.push.PushConfigServer;
import com.mm.db.ChannelManager;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Door-station jobs run as the app runs them: adding a door by address and picking its channel,
 * its messages from pushes, and its push subscription on the in-memory device.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorJobsTest {
    /**
     * The application every test reads preferences and the package name from.
     */
    private Application mApp;
    /**
     * A fresh rig for each test, and its sim field is read back to check the door's push
     * subscribers.
     */
    private SdkRig mRig;

    @Before
    public void setUp() throws Exception {
        // Makes every AsyncTask a screen starts complete inside the call that started it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        mApp = RuntimeEnvironment.getApplication();
        // The tests log in with the rig's ADDRESS, PORT, USER and PASSWORD constants.
        mRig = new SdkRig();
        // Binds each route path to its provider class before any screen starts, so lookups by
        // these paths resolve to these implementations.
        TestProviders.restore("/commonModule/provider/APPProvider", com.mm.android.direct.commonmodule.provider.AppProvider.class);
        TestProviders.restore("/UserModule/provider/AccountProvider", com.mm.android.usermodule.provider.AccountProvider.class);
        TestProviders.restore("/apiModule/provider/AccountCustomProvider", com.mm.android.direct.cloud.provider.AccountCustomProvider.class);
        TestProviders.restoreMainHub();
    }

    /** Job 6: a door added by address from the picker is stored with its channels and picked. */
    @Test
    public void doorIsAddedFromThePickerAndItsChannelPicked() throws Exception {
        // The picker is started with an empty intent, and its add button fires the connect-type
        // chooser for a result.
        DoorDeviceListActivity picker = start(DoorDeviceListActivity.class, new Intent());
        picker.findViewById(R.id.add_device).performClick();
        Intent connect = shadowOf(picker).getNextStartedActivityForResult().intent;
        DoorDeviceConnectTypeActivity type = start(DoorDeviceConnectTypeActivity.class, connect);
        type.findViewById(R.id.door_connect_by_ip).performClick();
        // The intent fired by the chooser's add-by-address option is the one the add screen is
        // started with, so any extras it carries reach that screen.
        Intent addIntent = shadowOf(type).getNextStartedActivityForResult().intent;

        DoorDeviceDetailActivity add = start(DoorDeviceDetailActivity.class, addIntent);
        ((EditText) add.findViewById(R.id.door_detail_name)).setText("Gate");
        ((EditText) add.findViewById(R.id.door_detail_address)).setText(SdkRig.ADDRESS);
        ((EditText) add.findViewById(R.id.door_detail_port)).setText(String.valueOf(SdkRig.PORT));
        ((EditText) add.findViewById(R.id.door_detail_user)).setText(SdkRig.USER);
        ((EditText) add.findViewById(R.id.door_detail_password)).setText("wrong");
        // The first save uses a password the rig rejects.
        add.findViewById(R.id.door_detail_save).performClick();
        // A wrong password shows the login error and stores nothing.
        waitUntil(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        // The expected text comes from ErrorHelper for the same code, so the check holds whatever
        // the resource string says.
        assertEquals(com.mm.android.direct.commonmodule.utility.ErrorHelper.getError(-2147483547, add),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // After the failed login nothing is stored under the door's name.
        assertFalse(DeviceManager.instance().isNameExist("Gate", 1));

        ((EditText) add.findViewById(R.id.door_detail_password)).setText(SdkRig.PASSWORD);
        add.findViewById(R.id.door_detail_save).performClick();
        waitUntil(add::isFinishing);
        // On success the add screen finishes with result code 1000 and puts the new device id in
        // gIds, and -1 is read if the id is missing.
        assertEquals(1000, shadowOf(add).getResultCode());
        int doorId = shadowOf(add).getResultIntent().getIntExtra("gIds", -1);
        assertTrue(DeviceManager.instance().getDeviceByID(doorId) instanceof DoorDevice);
        // All three channels the rig's device reports are stored against the new door.
        assertEquals(3, ChannelManager.instance().getChannelsByDid(doorId).size());
        // The result is passed up through both screens.
        shadowOf(type).receiveResult(addIntent, 1000, shadowOf(add).getResultIntent());
        // The chooser hands the add screen's result code up as its own.
        assertEquals(1000, shadowOf(type).getResultCode());

        // Back on the picker the door is listed; opening it and tapping its second channel picks it.
        DoorDeviceListActivity again = start(DoorDeviceListActivity.class, new Intent().putExtra("type", "door"));
        ListView tree = again.findViewById(R.id.list_tree);
        // Rows are found by their text, so the test does not depend on the list's order.
        int doorRow = row(tree, "Gate");
        // Cleared before each tap because the two taps come in quick succession.
        resetDoubleTap();
        tree.performItemClick(tree.getAdapter().getView(doorRow, null, tree), doorRow, doorRow);
        // Tapping the door row makes the list include its channel rows, which are then searched by
        // title.
        int channelRow = row(tree, "Gate 02");
        resetDoubleTap();
        tree.performItemClick(tree.getAdapter().getView(channelRow, null, tree), channelRow, channelRow);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        // The row titled Gate 02 is channel number 1, so the titles count from one while channel
        // numbers count from zero.
        assertEquals(ChannelManager.instance().getChannelByDIDAndNum(doorId, 1).getId(),
                shadowOf(again).getResultIntent().getIntExtra("channelId", -1));
    }

    /** Job 6: door pushes become the door's messages; read, deleted; the door's push switched on and off. */
    @Test
    public void doorMessagesAndPushSubscription() throws Exception {
        // The door is stored directly rather than through the add screens, under the UID VTO-UID
        // that the pushes below name.
        DoorDevice door = new DoorDevice();
        door.setDeviceName("Gate");
        door.setIp(SdkRig.ADDRESS);
        door.setPort(String.valueOf(SdkRig.PORT));
        door.setUserName(SdkRig.USER);
        door.setPassWord(SdkRig.PASSWORD);
        door.setDeviceType(3);
        door.setType(1);
        door.setUid("VTO-UID");
        DeviceManager.instance().addDevice(door);
        // The id is read back by UID, because the test does not use a value returned from
        // addDevice.
        int doorId = DeviceManager.instance().getDeviceByUID("VTO-UID").getId();
        // Each push is a '::'-separated string, and its second field is the door's UID and its
        // fourth the event type.
        push("Gate::VTO-UID::0::CallNoAnswered::2026-12-17 04:01:00::CALL7");
        push("Gate::VTO-UID::0::ProfileAlarmTransmit::2026-12-17 04:02:00::||{\"EventDetail\":{\"SenseMethod\":\"DoorMagnetism\"}}");

        // DoorActivity hosts the message list, which switchFragment puts into the content area.
        DoorActivity host = Robolectric.buildActivity(DoorActivity.class).setup().get();
        DoorMessageFragment messages = new DoorMessageFragment();
        host.switchFragment(messages, R.id.content);
        // Drains the main looper so the fragment has loaded its list before it is read.
        idle();
        ListView list = messages.getView().findViewById(R.id.list);
        // Both pushes are listed for the door, and the first row carries the door's name.
        assertEquals(2, list.getAdapter().getCount());
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.device_name);
        assertEquals("Gate", name.getText().toString());

        // Tapping the unread alarm marks it read in the store; long-pressing deletes it.
        int alarm = "call".equals(eventType(0)) ? 1 : 0;
        // The test checks at run time whether the first message is the call, so that it can find
        // the alarm without depending on the sort order: 1 if the call comes first, else 0.
        list.performItemClick(null, alarm, alarm);
        // In the stored string the field at index 7 is the read flag, and it must become 1 for the
        // alarm after the tap.
        assertTrue(doorMessages().values().stream().anyMatch(m -> m.contains("::ProfileAlarmTransmit::") && m.split("::")[7].equals("1")));
        list.getOnItemLongClickListener().onItemLongClick(list, null, alarm, alarm);
        // A long press opens a confirm dialog, and only its positive button deletes the message,
        // from both the list and the store.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, doorMessages().size());

        // The push configuration lists the door; its switch subscribes the phone on the door.
        messages.getView().findViewById(R.id.push_config).performClick();
        // The push_config button starts the push activity from the host, and the test replays that
        // intent by hand.
        DoorDevicePushActivity push = start(DoorDevicePushActivity.class, shadowOf(host).getNextStartedActivity());
        ListView rows = push.findViewById(R.id.device_listview);
        // The phone's Firebase token is the key of its entry in the door's subscriber map.
        String token = FirebaseInstanceId.getInstance().getToken();
        // The door's row is found through the device id that position reads from the row's hint.
        View row = rows.getAdapter().getView(position(rows, doorId), null, rows);
        row.findViewById(R.id.device_push_icon).performClick();
        // The stored door's subscribe flag turns to 1 once the subscription is in place, so the
        // test polls for it.
        waitUntil(() -> ((DoorDevice) DeviceManager.instance().getDeviceByID(doorId)).getSubscribe() == 1);
        // Reads the door's alarm-push configuration back from the simulated device and takes this
        // phone's entry.
        PushConfigServer.Subscription onDoor = mRig.sim.getConfig(PushConfigServer.CFG_CMD_ALARM_PUSH, -1,
                PushConfigServer.PushSubscriptions.class).subscribers.get(token);
        // The entry records kind 1 and the app's package name as its app id.
        assertEquals(1, onDoor.kind);
        assertEquals(mApp.getPackageName(), onDoor.appId);

        // A second tap on the same icon unsubscribes: the flag drops to 0 and the token's entry
        // leaves the door.
        row.findViewById(R.id.device_push_icon).performClick();
        waitUntil(() -> ((DoorDevice) DeviceManager.instance().getDeviceByID(doorId)).getSubscribe() == 0);
        assertNull(mRig.sim.getConfig(PushConfigServer.CFG_CMD_ALARM_PUSH, -1,
                PushConfigServer.PushSubscriptions.class).subscribers.get(token));
    }

    /** A push arriving while a delete is being confirmed: the message long-pressed is the one deleted. */
    @Test
    public void deleteConfirmedAfterAPushDeletesTheMessagePressed() throws Exception {
        // addDoor stores the door under the UID Gate-UID, which matches the pushes' second field.
        DoorPreviewJobsTest.addDoor("Gate", SdkRig.PASSWORD);
        push("Gate::Gate-UID::0::CallNoAnswered::2026-12-17 04:01:00::CALL7");
        DoorActivity host = Robolectric.buildActivity(DoorActivity.class).setup().get();
        DoorMessageFragment messages = new DoorMessageFragment();
        host.switchFragment(messages, R.id.content);
        idle();
        ListView list = messages.getView().findViewById(R.id.list);
        // The long press targets row 0, the only message so far, and a second push arrives before
        // the delete is confirmed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        push("Gate::Gate-UID::0::CallNoAnswered::2026-12-17 04:05:00::CALL8");
        // Confirming must remove the message that was pressed, not whatever sits at row 0 after
        // the new push, so only CALL8 is left.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        assertEquals(1, doorMessages().size());
        assertTrue(doorMessages().values().iterator().next().contains("::CALL8::"));
    }

    /** Item 2: a second door is checked with its own address and password and stored with its own channels. */
    @Test
    public void secondDoorIsCheckedWithItsOwnLogin() throws Exception {
        // Registers a second simulated door on PORT + 1 with its own password, so each add is
        // checked against the device at the port it names.
        backDoor();
        added(addByAddress("Front", SdkRig.PORT, SdkRig.PASSWORD));
        // The back door rejects the password nope, so the same login error is shown and nothing is
        // stored.
        DoorDeviceDetailActivity back = addByAddress("Back", SdkRig.PORT + 1, "nope");
        waitUntil(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals(com.mm.android.direct.commonmodule.utility.ErrorHelper.getError(-2147483547, back),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(back.isFinishing());
        assertFalse(DeviceManager.instance().isNameExist("Back", 1));

        ((EditText) back.findViewById(R.id.door_detail_password)).setText("back-pass");
        back.findViewById(R.id.door_detail_save).performClick();
        // With the right password the back door gets the two channels its own device has, not the
        // rig's three.
        assertEquals(2, ChannelManager.instance().getChannelsByDid(added(back)).size());
    }

    /** Item 3: each door keeps the serial it reports; its push is filed under it and its subscription carries it. */
    @Test
    public void doorsKeepTheirSerialForPushes() throws Exception {
        // The handle to the back device is kept to read its push configuration later.
        com.company.NetSDK.SimDevice sim = backDoor();
        int front = added(addByAddress("Front", SdkRig.PORT, SdkRig.PASSWORD));
        int back = added(addByAddress("Back", SdkRig.PORT + 1, "back-pass"));
        // The front door is stored with the serial SN0001 that the rig's device reports as its
        // UID.
        assertEquals("SN0001", DeviceManager.instance().getDeviceByID(front).getUid());
        // The push names the serial VTO002 and the name VTO, and it is filed under the door named
        // Back, so the serial is what finds the door.
        push("VTO::VTO002::0::CallNoAnswered::2026-12-17 04:01:00::CALL7");
        assertEquals("Back", com.mm.android.direct.door.eventmassage.DoorMessageManager.instance().getMassages(mApp).get(0).mDeviceName);

        // The push activity is started directly with an empty intent.
        DoorDevicePushActivity push = start(DoorDevicePushActivity.class, new Intent());
        ListView rows = push.findViewById(R.id.device_listview);
        rows.getAdapter().getView(position(rows, back), null, rows).findViewById(R.id.device_push_icon).performClick();
        waitUntil(() -> ((DoorDevice) DeviceManager.instance().getDeviceByID(back)).getSubscribe() == 1);
        // The back device's entry for this phone carries that door's serial as its uid.
        assertEquals("VTO002", sim.getConfig(PushConfigServer.CFG_CMD_ALARM_PUSH, -1, PushConfigServer.PushSubscriptions.class)
                .subscribers.get(FirebaseInstanceId.getInstance().getToken()).uid);
    }

    /** A door whose cloud check says it has a code: after the P2P login the view is asked for that code. */
    @Test
    public void aCodedDoorAsksForItsCode() {
        // Collects the first argument of every CheckDeviceResult call the controller makes.
        java.util.List<Object> results = new java.util.ArrayList<>();
        IDeviceDetailView view = (IDeviceDetailView) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IDeviceDetailView.class},
                (proxy, method, args) -> method.getName().equals("CheckDeviceResult") ? results.add(args[0]) : null);
        DeviceDetailController add = new DeviceDetailController(view, mApp);
        add.createSAASDevice("DOOR7", "admin", "dev-pw", "Gate", 0, 0);
        AddDeviceInfo info = new AddDeviceInfo();
        info.setDevCodeMatch("yes");
        // A result of 20000 with the device-code match set to yes must lead to exactly one
        // NEEDDEVICECODE report.
        add.onCheckDeviceP2PLoginResult(20000, 0, 1, info);
        assertEquals(java.util.Collections.singletonList(IDeviceDetailView.NEEDDEVICECODE), results);
    }

    /** A second door station beside the rig's: serial VTO002, two channels, on the next port. */
    private static com.company.NetSDK.SimDevice backDoor() {
        // Registers the device with the simulator so that logins to ADDRESS on PORT + 1 reach it,
        // with channels B1 and B2 and one user whose password is back-pass.
        return com.company.NetSDK.SimDevice.register(new com.company.NetSDK.SimDevice(SdkRig.ADDRESS, SdkRig.PORT + 1, "VTO002"))
                .addChannel("B1").addChannel("B2").addUser(SdkRig.USER, "back-pass");
    }

    /** The door add chooser's add by address, filled in and saved. */
    private static DoorDeviceDetailActivity addByAddress(String name, int port, String password) {
        // Each call starts a fresh chooser, so the helper does not need a picker.
        DoorDeviceConnectTypeActivity type = start(DoorDeviceConnectTypeActivity.class, new Intent());
        type.findViewById(R.id.door_connect_by_ip).performClick();
        DoorDeviceDetailActivity add = start(DoorDeviceDetailActivity.class, shadowOf(type).getNextStartedActivityForResult().intent);
        ((EditText) add.findViewById(R.id.door_detail_name)).setText(name);
        ((EditText) add.findViewById(R.id.door_detail_address)).setText(SdkRig.ADDRESS);
        ((EditText) add.findViewById(R.id.door_detail_port)).setText(String.valueOf(port));
        ((EditText) add.findViewById(R.id.door_detail_user)).setText(SdkRig.USER);
        ((EditText) add.findViewById(R.id.door_detail_password)).setText(password);
        // Returns right after the save tap, and the caller either waits through added or checks
        // the failure toast.
        add.findViewById(R.id.door_detail_save).performClick();
        return add;
    }

    /**
     * Waits until the add screen is finishing, then returns the id it put in gIds, or -1 if none.
     */
    private static int added(DoorDeviceDetailActivity add) throws InterruptedException {
        waitUntil(add::isFinishing);
        return shadowOf(add).getResultIntent().getIntExtra("gIds", -1);
    }

    private String eventType(int position) {
        // Reads the message at a position straight from the message manager, and the test uses
        // that order to locate rows in the list.
        return com.mm.android.direct.door.eventmassage.DoorMessageManager.instance().getMassages(mApp).get(position).mEventType;
    }

    /** The stored door messages by key (the store also keeps its first and last ids). */
    private Map<String, String> doorMessages() {
        Map<String, String> messages = new HashMap<>();
        // Only string values are messages, and other entries in the file are skipped.
        for (Map.Entry<String, ?> e : mApp.getSharedPreferences("door_pushMessages", Context.MODE_PRIVATE).getAll().entrySet()) {
            if (e.getValue() instanceof String) {
                messages.put(e.getKey(), (String) e.getValue());
            }
        }
        return messages;
    }

    private void push(String msg) {
        HashMap<String, String> data = new HashMap<>();
        data.put("msg", msg);
        // The message carries its text only under the msg key, and the intent delivered for it
        // starts the push service once.
        Intent delivered = FirebaseMessagingService.deliver(mApp, new RemoteMessage(null, data));
        Robolectric.buildService(ReceivePushMsgService.class, delivered).create().startCommand(0, 1);
        // Drains the main looper so the push has been handled before the test goes on.
        idle();
    }

    private static int position(ListView rows, int deviceId) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            TextView desc = rows.getAdapter().getView(i, null, rows).findViewById(R.id.device_push_desc);
            // Rows without a desc view are skipped, and the device id is compared as text against
            // the desc view's hint.
            if (desc != null && String.valueOf(deviceId).equals(String.valueOf(desc.getHint()))) {
                return i;
            }
        }
        // Fails the test instead of returning an index when no row matches.
        throw new AssertionError("no row for device " + deviceId);
    }

    private static int row(ListView tree, String title) {
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            TextView text = tree.getAdapter().getView(i, null, tree).findViewById(R.id.device_item_desc);
            // The whole text must match, so Gate does not match the row Gate 02.
            if (title.equals(text.getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass aims the intent at the activity, and setup takes the activity through creation
        // until it is resumed and visible.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** Lets the next tap past the app's double-tap guard. */
    private static void resetDoubleTap() throws Exception {
        // The field is static, which is why null is passed as the target to setLong.
        java.lang.reflect.Field last = com.mm.android.direct.commonmodule.utility.UIUtility.class.getDeclaredField("mLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    private static void idle() {
        // Runs every task queued on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 500 times about 10 ms apart, roughly five seconds, and drains the main
        // looper before each sleep.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        // One last drain, then the condition must hold or the test fails.
        idle();
        assertTrue(condition.getAsBoolean());
    }
}
