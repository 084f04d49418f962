/*
 * Exercises the alarm push features as the app runs them, against an SdkRig device simulator, the
 * providers restored in setUp and Robolectric's shadows. Each test builds its own rig. Shared
 * helpers read the device's stored push subscriptions, deliver a push through the declared
 * messaging service, fire a token refresh, tap past the app's double-tap guard, and poll the main
 * looper until a condition holds. The cases cover subscribing and cancelling channels from the
 * configuration screen, a refused login, closing during a save, a failed read, the device list,
 * alarm detail screens, incoming messages for each device kind, and the token upload.
 */
package com.mm.android.direct.cctv.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.android.arouter.core.TestProviders;
import com.company.NetSDK.SimDevice;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.direct.commonmodule.c2dm.ReceivePhoneIDService;
import com.mm.android.direct.commonmodule.c2dm.ReceivePushMsgService;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.cloud.utils.SharedPreferAccountUtility;
import com.mm.android.direct.gdmssphone.R;
import com.mm.android.saasmodule.provider.SaasProvider;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.SdkRig;
import com.mm.buss.commonmodule.push.PushConfigServer;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;
import com.mm.db.Messages;
import com.mm.db.MessagesManager;
import com.mm.db.PushItem;
import com.mm.db.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Alarm push jobs run as the app runs them: subscribing a device's channels from the push
 * configuration screen (reaching the in-memory device and the push table) and cancelling it,
 * push messages delivered to the declared service, and the token upload.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private Application mApp;
    /**
     * Device simulator of the current test; subscriptions() reads from its sim, so each test must
     * assign it before calling that helper.
     */
    private SdkRig mRig;

    @Before
    public void setUp() throws Exception {
        // Background work of every AsyncTask runs on the calling thread, so only main-looper
        // callbacks are left to drain in waitUntil and the helpers.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        mApp = RuntimeEnvironment.getApplication();
        TestProviders.restore("/UserModule/provider/AccountProvider", com.mm.android.usermodule.provider.AccountProvider.class);
        TestProviders.restore("/apiModule/provider/AccountCustomProvider", com.mm.android.direct.cloud.provider.AccountCustomProvider.class);
        TestProviders.restore("/MainModule/provider/DMSSLocalDataProvider", com.mm.android.provider.DMSSLocalDataProvider.class);
        TestProviders.restoreMainHub();
        // the account's name without its password: signed out
        ProviderManager.getAccountProvider().saveUserAccount("owner@example.com", "");
    }

    @Test
    public void subscribeChannelsReachesTheDeviceAndIsStoredThenCancelled() throws Exception {
        mRig = new SdkRig();
        Device device = mRig.device;
        // Three channels are named with the prefix "Cam"; the picker below matches the titles "Cam
        // 01" and "Cam 03", which reach the device as zero-based indexes 0 and 2.
        ChannelManager.instance().insertChannelsByDid(device.getId(), 3, "Cam");
        // This token is the key under which the device stores this phone's subscription, and it is
        // looked up again after saving and after cancelling.
        String token = FirebaseInstanceId.getInstance().getToken();

        // Switch on: the screen logs in and builds the alarm type tree.
        ActivityController<PushConfigActivity> controller = Robolectric.buildActivity(PushConfigActivity.class, configIntent(device)).setup();
        PushConfigActivity screen = controller.get();
        click(screen, R.id.push_config_enable_img);
        // The switch shows as selected only after the login and the tree building have finished,
        // hence the wait.
        waitUntil(() -> screen.findViewById(R.id.push_config_enable_img).isSelected());

        // Motion detection: pick channels 1 and 3 of its motion subtype on the select screen.
        ListView tree = screen.findViewById(R.id.common_list);
        // The last row whose node id is the motion type wins; -1 remains if no row matches.
        int motionRow = -1;
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            if (((PushNode) tree.getAdapter().getItem(i)).getId() == PushConfigActivity.VEDIO_MOTION_ID) {
                motionRow = i;
            }
        }
        tree.performItemClick(null, motionRow, motionRow);
        Intent select = shadowOf(screen).getNextStartedActivityForResult().intent;
        ActivityController<PushSelectActivity> picker = Robolectric.buildActivity(PushSelectActivity.class, select).setup();
        ListView rows = picker.get().findViewById(R.id.list);
        // The picker's rows are flat titles: the motion subtype's header sets inMotion, and only
        // channel titles after it are clicked, so same-named channels listed before that header
        // are skipped.
        boolean inMotion = false;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            String title = (String) rows.getAdapter().getItem(i);
            if (title.equals(screen.getString(R.string.push_type_vedio_motion))) {
                inMotion = true;
            } else if (inMotion && (title.equals("Cam 01") || title.equals("Cam 03"))) {
                // The row view is built from the adapter so the click has a view to act on.
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            }
        }
        picker.get().findViewById(R.id.title_right_image).performClick();
        // The picker's result intent is handed back to the configuration screen as if the system
        // had delivered it.
        shadowOf(screen).receiveResult(select, Activity.RESULT_OK, shadowOf(picker.get()).getResultIntent());

        // Save: the device gets the subscription and the push table one row per channel.
        click(screen, R.id.title_right_image);
        waitUntil(screen::isFinishing);
        assertEquals(129, shadowOf(screen).getResultCode());
        PushConfigServer.Subscription onDevice = subscriptions().get(token);
        // Channel titles Cam 01 and Cam 03 arrive on the device as indexes 0 and 2 under the
        // single VideoMotion type.
        assertEquals(Collections.singletonMap("VideoMotion", new ArrayList<>(java.util.Arrays.asList(0, 2))), onDevice.types);
        List<PushItem> stored = PushManager.instance().getPushItemsByDid(device.getId());
        // Two channels were picked, so the push table holds two rows for the device.
        assertEquals(2, stored.size());
        for (PushItem item : stored) {
            assertEquals("VideoMotion", item.getType());
            // Each stored row carries a period time later than the moment of the check.
            assertTrue(item.getPeriodTime() > System.currentTimeMillis());
        }
        // The first screen is torn down before the second visit, so only one configuration screen
        // is alive at a time.
        controller.pause().stop().destroy();

        // Switch off again on a new visit: confirmed, it leaves the device and the table.
        ActivityController<PushConfigActivity> again = Robolectric.buildActivity(PushConfigActivity.class, configIntent(device)).setup();
        PushConfigActivity second = again.get();
        // A new visit reads the existing subscription back and shows the switch on before it can
        // be turned off.
        waitUntil(() -> second.findViewById(R.id.push_config_enable_img).isSelected());
        click(second, R.id.push_config_enable_img);
        // Turning the switch off asks for confirmation; the positive button of the latest dialog
        // confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        waitUntil(second::isFinishing);
        assertEquals(130, shadowOf(second).getResultCode());
        assertNull(subscriptions().get(token));
        // Cancelling clears both sides: the token's entry on the device and the device's rows in
        // the push table.
        assertFalse(PushManager.instance().isDeviceSubscribed(device.getId()));
    }

    @Test
    public void aRefusedLoginTakesTheWaitAway() throws Exception {
        mRig = new SdkRig();
        // With every simulated device unregistered, the login the screen attempts after the tap
        // has nothing to reach.
        SimDevice.unregisterAll();
        PushConfigActivity screen = Robolectric.buildActivity(PushConfigActivity.class, configIntent(mRig.device)).setup().get();
        click(screen, R.id.push_config_enable_img);
        // The waiting dialog must close on the failed login, and the switch must stay off
        // afterwards.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.findViewById(R.id.push_config_enable_img).isSelected());
    }

    @Test
    public void closingTheScreenDuringASaveDoesNotWaitForTheDevice() throws Exception {
        mRig = new SdkRig();
        int deviceId = mRig.device.getId();
        ChannelManager.instance().insertChannelsByDid(deviceId, 1, "Cam");
        // The only channel gets one stored door-call row whose period time is Long.MAX_VALUE, so
        // it never lies in the past.
        PushManager.instance().insertPushItem(new PushItem(ChannelManager.instance().getChannelsByDid(deviceId).get(0).getId(),
                deviceId, "", "CallNoAnswered", 2, Long.MAX_VALUE));
        ActivityController<PushConfigActivity> controller = Robolectric.buildActivity(PushConfigActivity.class,
                configIntent(mRig.device).putExtra("isDirectVTO", true)).setup();
        // The device is busy until the screen is gone, or for 5 s.
        java.util.concurrent.CountDownLatch busy = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.CountDownLatch gone = new java.util.concurrent.CountDownLatch(1);
        boolean[] waitedFor = new boolean[1];
        // This thread holds the sim's monitor, which keeps the device busy, until the gone latch
        // opens or 5 s pass; waitedFor becomes true only on a timeout.
        Thread device = new Thread(() -> {
            synchronized (mRig.sim) {
                busy.countDown();
                try {
                    waitedFor[0] = !gone.await(5, java.util.concurrent.TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        device.start();
        // Waits until the thread holds the monitor before the save is tapped, so the save always
        // meets a busy device.
        busy.await();
        click(controller.get(), R.id.title_right_image);
        // gone opens only after destroy() returns; if tearing the screen down blocked on the busy
        // device, the thread would time out and waitedFor would be true.
        controller.pause().stop().destroy();
        gone.countDown();
        device.join();
        assertFalse(waitedFor[0]);
        // The save still completes, and its toast shows, once the screen is gone.
        waitUntil(() -> mApp.getString(R.string.push_push_success).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFailedReadOfTheSubscriptionsKeepsTheOtherPhones() throws Exception {
        mRig = new SdkRig();
        // Logs in directly on the simulator to get a handle for calling PushConfigServer without
        // any screen.
        long handle = mRig.sim.login(SdkRig.USER, SdkRig.PASSWORD);
        HashMap<String, ArrayList<Integer>> types = new HashMap<>();
        types.put("VideoMotion", new ArrayList<>(Collections.singletonList(0)));
        // The first phone's subscription is stored on the device before the failing request.
        assertTrue(PushConfigServer.instance().startNewPushAlarm(handle, "other-phone", 1000, types, "UID", "Cam"));
        // the next request is lost on the network
        mRig.sim.unanswered.set(1);
        // The second start fails because its request gets no answer, and the entry stored earlier
        // for other-phone must survive the failed attempt.
        assertFalse(PushConfigServer.instance().startNewPushAlarm(handle, "this-phone", 1000, types, "UID", "Cam"));
        assertNotNull(subscriptions().get("other-phone"));
    }

    @Test
    public void deviceListOpensCameraConfigAndSwitchesAlarmBoxPush() throws Exception {
        mRig = new SdkRig();
        // The second value, 2, is what later reaches the configuration intent as alarmInCount.
        mRig.sim.setIOCount(1, 2);
        AlarmBoxDevice box = mRig.as(new AlarmBoxDevice());
        box.setDeviceName("Box");
        box.setType(2);
        box.setUid("BOX-UID");
        DeviceManager.instance().addDevice(box);
        int boxId = DeviceManager.instance().getDeviceByUID("BOX-UID").getId();
        com.mm.android.direct.commonmodule.utility.SharedPreferUtility.setAgree(mApp);
        String token = FirebaseInstanceId.getInstance().getToken();

        DevicePushActivity list = Robolectric.buildActivity(DevicePushActivity.class, new Intent().putExtra("type", 0)).setup().get();
        ListView rows = list.findViewById(R.id.device_listview);

        // The alarm box's switch subscribes the phone on the box, and the box is marked.
        row(rows, boxId).findViewById(R.id.device_push_switch).performClick();
        // Waits for the box's alarm flag in the device table, which the switch sets once the box
        // holds the subscription.
        waitUntil(() -> DeviceManager.instance().getDeviceByID(boxId).isAlarm());
        PushConfigServer.Subscription onBox = subscriptions().get(token);
        assertEquals(2, onBox.kind);
        // The app id is the package name with dots replaced by underscores plus "_alarmbox", so a
        // package "a.b" gives "a_b_alarmbox".
        assertEquals(mApp.getPackageName().replace(".", "_") + "_alarmbox", onBox.appId);
        assertTrue(onBox.types.containsKey("AlarmLocal"));

        // Off again: the subscription leaves the box.
        row(rows, boxId).findViewById(R.id.device_push_switch).performClick();
        // The second tap on the same switch turns the subscription off, and the box's alarm flag
        // is cleared again.
        waitUntil(() -> !DeviceManager.instance().getDeviceByID(boxId).isAlarm());
        assertNull(subscriptions().get(token));

        // A camera row logs in, reads its alarm inputs and opens its push configuration.
        int position = position(rows, mRig.device.getId());
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        // The login and the alarm-input read run before the screen starts, so the test waits until
        // a started activity is queued.
        waitUntil(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
        Intent config = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(PushConfigActivity.class.getName(), config.getComponent().getClassName());
        assertEquals(mRig.device.getId(), config.getIntExtra("deviceId", -1));
        assertEquals(2, config.getIntExtra("alarmInCount", -1));
    }

    /**
     * Finds the adapter position of a device by the hint of each row's description view, which
     * holds the device id as text; rows without that view are skipped, and a missing device throws
     * AssertionError.
     */
    private static int position(ListView rows, int deviceId) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            android.view.View row = rows.getAdapter().getView(i, null, rows);
            android.widget.TextView desc = row.findViewById(R.id.device_push_desc);
            if (desc != null && String.valueOf(deviceId).equals(String.valueOf(desc.getHint()))) {
                return i;
            }
        }
        throw new AssertionError("no row for device " + deviceId);
    }

    private static android.view.View row(ListView rows, int deviceId) {
        // Returns a freshly built view for the device's row from the adapter, not a child
        // currently laid out in the list.
        return rows.getAdapter().getView(position(rows, deviceId), null, rows);
    }

    @Test
    public void perimeterDetailReportsAPictureTheDeviceLacksAndOpensTheEventTabs() throws Exception {
        mRig = new SdkRig();
        ChannelManager.instance().insertChannelsByDid(mRig.device.getId(), 2, "Cam");
        // The device keeps the small picture only: the big one can't be fetched.
        mRig.sim.addFile("/snap/small1.jpg", new byte[]{1});
        // The snapshot folder exists before the screen runs, so the failed fetch of the missing
        // big picture is what leaves big1 absent.
        new java.io.File(android.os.Environment.getExternalStorageDirectory(), "snapshot").mkdirs();
        ProviderManager.getDMSSLocalDataProvider().setPushTime(30);
        // Fields are separated by "::"; here field 1 is the device id and field 2 the channel
        // number 1, which the picture tab later reports as channelNum.
        String msg = "Cam::" + mRig.device.getId() + "::1::CrossLineDetection::2026-12-17 04:00:00::CAM-UID::0::5::0::false"
                + "::Human::/snap/small1.jpg::/snap/big1.jpg";

        PerimeterDetailActivity detail = Robolectric.buildActivity(PerimeterDetailActivity.class,
                new Intent().putExtra("msg", msg)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "snapshot/perimeter/big1").exists());
        // Fetching the big picture fails, so the screen shows its download error toast.
        assertEquals(detail.getString(R.string.download_image_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.picture).performClick();
        Intent tabs = shadowOf(detail).getNextStartedActivity();
        assertEquals(PushEventsTabActivity.class.getName(), tabs.getComponent().getClassName());
        assertEquals(1, tabs.getIntExtra("pushType", -1));
        // Tapping the picture opens the event tabs with pushType 1 and closes the detail screen.
        assertTrue(detail.isFinishing());

        // The picture tab opens on the alarm's channel and time.
        // created only: the picture page's presenter fixes its folder from the first test's SD card
        PushEventsTabActivity tab = Robolectric.buildActivity(PushEventsTabActivity.class, tabs).create().get();
        // Runs the fragment transaction posted during create, so the page can be found in the
        // content container.
        tab.getSupportFragmentManager().executePendingTransactions();
        android.support.v4.app.Fragment page = tab.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        assertTrue(page instanceof com.mm.android.playphone.playback.image.PlaybackPicureFragment);
        Bundle shown = page.getArguments();
        assertEquals(1, shown.getInt("channelNum"));
        // The page's channelId is the stored id of channel number 1 of the device, looked up the
        // same way.
        assertEquals(ChannelManager.instance().getChannelByDIDAndNum(mRig.device.getId(), 1).getId(), shown.getInt("channelId"));
        assertTrue(shown.getBoolean("isPushEvent"));
    }

    @Test
    public void anAlarmOfAChannelTheDeviceDoesNotListOpensTheEventTabs() throws Exception {
        mRig = new SdkRig();
        ChannelManager.instance().insertChannelsByDid(mRig.device.getId(), 2, "Cam");
        // Channel 5 lies outside the two channels inserted, so no channel row matches and the page
        // is given channelId -1.
        String msg = "Cam::" + mRig.device.getId() + "::5::VideoMotion::2026-12-17 04:00:00";
        PushEventsTabActivity tab = Robolectric.buildActivity(PushEventsTabActivity.class,
                new Intent().putExtra("msg", msg).putExtra("pushType", 1)).create().get();
        tab.getSupportFragmentManager().executePendingTransactions();
        assertEquals(-1, tab.getSupportFragmentManager().findFragmentById(R.id.fragment_content).getArguments().getInt("channelId"));
    }

    @Test
    public void pushesBecomeNotificationsAndStoredMessagesForEachKind() throws Exception {
        mRig = new SdkRig();
        Device camera = mRig.device;
        camera.setUid("CAM-UID");
        // Incoming camera pushes name the device by this UID; the stored message carries the
        // camera's numeric id in its place, as field 1 shows below.
        DeviceManager.instance().updateDevice(camera);
        ChannelManager.instance().insertChannelsByDid(camera.getId(), 2, "Cam");
        int channelId = ChannelManager.instance().getChannelByDIDAndNum(camera.getId(), 1).getId();
        // Channel 1 is subscribed to VideoMotion; after these rows are deleted at the end of the
        // test, the same push is dropped.
        PushManager.instance().insertPushItem(new PushItem(channelId, camera.getId(), "CAM-UID", "VideoMotion", 1, Long.MAX_VALUE));

        DoorDevice door = new DoorDevice();
        door.setDeviceName("Gate");
        door.setIp("10.0.0.20");
        door.setUid("VTO-UID");
        door.setType(1);
        DeviceManager.instance().addDevice(door);

        AlarmBoxDevice box = new AlarmBoxDevice();
        box.setDeviceName("Box");
        box.setIp("BOX-SN");
        box.setUid("BOX-UID");
        box.setType(2);
        box.setAlarm(true);
        DeviceManager.instance().addDevice(box);

        // lastNotification also requires exactly one notification in total, so each new alarm must
        // replace the one before it.
        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // The app is in the background, as when a push wakes it.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                mApp.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        // camera alarm
        push("Cam::CAM-UID::1::VideoMotion::2026-12-17 04:00:00");
        ArrayList<String> cctv = PushMessageManager.instance(mApp).getMsgsByAlarmType("all");
        assertEquals(1, cctv.size());
        String[] fields = cctv.get(0).split("::");
        assertEquals(String.valueOf(camera.getId()), fields[1]);
        assertEquals("VideoMotion", fields[3]);
        assertEquals("1", fields[6]);
        assertEquals("0", fields[8]);
        // The notification opens with the same stored record as its msg extra.
        assertEquals(cctv.get(0), lastNotification(nm).getStringExtra("msg"));

        // door call, not answered
        push("Gate::VTO-UID::0::CallNoAnswered::2026-12-17 04:01:00::CALL7");
        // Door pushes are kept in their own shared preferences file, with the first message under
        // the key "0".
        Map<String, ?> doorMsgs = mApp.getSharedPreferences("door_pushMessages", Context.MODE_PRIVATE).getAll();
        assertTrue(String.valueOf(doorMsgs.get("0")).contains("::CallNoAnswered::"));
        assertTrue(String.valueOf(doorMsgs.get("0")).contains("::CALL7::"));
        assertEquals(8, lastNotification(nm).getIntExtra("source", 0));
        // The door notification opens with that stored record as its msg extra.
        assertEquals(doorMsgs.get("0"), lastNotification(nm).getStringExtra("msg"));

        // alarm box zone alarm
        push("Box::BOX-UID::3::AlarmLocal::2026-12-17 04:02:00");
        // The box's IP field holds "BOX-SN", and the box message is stored under that value as its
        // serial number.
        List<Messages> boxMsgs = MessagesManager.instance().getMessageBySN("BOX-SN");
        assertEquals(1, boxMsgs.size());
        assertEquals("AlarmLocal", boxMsgs.get(0).getAlarmType());
        assertEquals(3, boxMsgs.get(0).getChannelNum());
        assertEquals(10, lastNotification(nm).getIntExtra("source", 0));

        // The camera push stayed the only camera message.
        assertEquals(1, PushMessageManager.instance(mApp).getMsgsByAlarmType("all").size());

        // A push for a camera that is not subscribed is dropped.
        PushManager.instance().delPushByDeviceId(camera.getId());
        push("Cam::CAM-UID::1::VideoMotion::2026-12-17 04:03:00");
        assertEquals(1, PushMessageManager.instance(mApp).getMsgsByAlarmType("all").size());
    }

    @Test
    public void refreshedTokenIsUploadedWhileSignedIn() {
        String token = FirebaseInstanceId.getInstance().getToken();
        // Signed out: nothing is sent.
        SaasProvider cloud = (SaasProvider) ProviderManager.getSassProvider();
        // setUp saved the account without a password, which counts as signed out, so a refresh
        // sends nothing.
        refreshToken();
        assertNull(cloud.clientPushConfig(token));

        // With a password the account counts as signed in, and the next refresh uploads the token.
        ProviderManager.getAccountProvider().saveUserAccount("owner@example.com", "account-pw");
        refreshToken();
        // The cloud's stored config for the token holds the token itself at index 1.
        assertEquals(token, cloud.clientPushConfig(token)[1]);
        assertTrue(SharedPreferAccountUtility.isSendService());
    }

    /** What the app's one alarm notification (each replaces the last) opens. */
    private static Intent lastNotification(NotificationManager nm) {
        // Exactly one notification may exist, so each alarm must have replaced the previous one.
        List<android.app.Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(1, all.size());
        // The notification's pending intent is unwrapped to the intent it would start.
        return shadowOf(all.get(0).contentIntent).getSavedIntent();
    }

    private void refreshToken() {
        // The refresh action must resolve through the manifest to ReceivePhoneIDService, which is
        // then started by hand with this intent.
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(mApp.getPackageName());
        assertEquals(ReceivePhoneIDService.class.getName(),
                mApp.getPackageManager().queryIntentServices(refresh, 0).get(0).serviceInfo.name);
        Robolectric.buildService(ReceivePhoneIDService.class, refresh).create().startCommand(0, 1);
        // Idling runs whatever the service posted to the main looper, such as the upload's
        // callback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void push(String msg) {
        HashMap<String, String> data = new HashMap<>();
        data.put("msg", msg);
        // deliver must route the message to a declared service and return the intent that starts
        // it; a null result fails the test.
        Intent delivered = FirebaseMessagingService.deliver(mApp, new RemoteMessage(null, data));
        assertNotNull(delivered);
        assertEquals(ReceivePushMsgService.class.getName(), delivered.getComponent().getClassName());
        Robolectric.buildService(ReceivePushMsgService.class, delivered).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Map<String, PushConfigServer.Subscription> subscriptions() {
        // Reads the whole alarm-push config with channel -1; a device without a stored config
        // gives an empty map, so lookups by token return null.
        PushConfigServer.PushSubscriptions all = mRig.sim.getConfig(PushConfigServer.CFG_CMD_ALARM_PUSH, -1,
                PushConfigServer.PushSubscriptions.class);
        return all == null ? Collections.emptyMap() : all.subscribers;
    }

    private static Intent configIntent(Device device) {
        return new Intent(RuntimeEnvironment.getApplication(), PushConfigActivity.class)
                .putExtra("deviceId", device.getId()).putExtra("alarmInCount", 0);
    }

    /** A tap, past the app's double-tap guard. */
    private static void click(Activity activity, int id) throws Exception {
        // Resets the guard's static last-click time to 0, so the tap is always far enough from any
        // earlier one to be accepted.
        Field last = UIUtility.class.getDeclaredField("mLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        activity.findViewById(id).performClick();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps (about 5 s), idling the main looper each round
        // so posted callbacks run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle and a check, so a condition still false after the loop fails the test.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
