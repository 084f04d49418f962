/*
 * Walks user tasks that start on CCTVMainActivity: a snapshot found in local files, playback,
 * picking a channel, adding a camera, a push notification and the alarm-box and door pages. Each
 * test builds a fresh PlayRig for its devices and simulated endpoints and resets the router hub;
 * after each test the message-store singleton and the rig are torn down. Pages are reached through
 * MainNativationHelper.goMainPage or launch extras, and the current page is read from
 * main_content_fragment. Each check follows a PlayRig.settle() call. Chains of screens started for
 * a result are unwound by handing each result back with receiveResult, innermost first.
 */
package com.mm.android.direct.gdmssphone;

import com.alibaba.android.arouter.core.TestProviders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.SimDevice;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.direct.alarm.box.AlarmBoxFragment;
import com.mm.android.direct.cctv.devicemanager.DeviceDetailActivity;
import com.mm.android.direct.cctv.devicemanager.WiredTypeActivity;
import com.mm.android.direct.cctv.devicemanager.view.DeviceTypeActivity;
import com.mm.android.direct.cctv.localfile.GridPhotoFragment;
import com.mm.android.direct.cctv.localfile.view.LocalFileFragment;
import com.mm.android.direct.cctv.push.PushEventsTabActivity;
import com.mm.android.direct.cctv.push.PushMessageManager;
import com.mm.android.direct.commonmodule.c2dm.ReceivePushMsgService;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playphone.PlayRig;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.AlarmPart;
import com.mm.db.AlarmPartManager;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.PushItem;
import com.mm.db.PushManager;
import com.mm.logic.utility.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The areas' jobs as a user reaches them from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    /**
     * A new rig is made for each test in setUp and torn down in tearDown.
     */
    private PlayRig mRig;

    @Before
    public void setUp() {
        mRig = new PlayRig();
        TestProviders.restoreMainHub();
    }

    @After
    public void tearDown() throws Exception {
        // Cleared after each test, so the next test does not get a store bound to this test's
        // application.
        forgetMessageStore();
        PlayRig.tearDown();
    }

    /**
     * The page the main screen is showing at the moment; it changes with each goMainPage or new
     * Intent.
     */
    private static Fragment page(CCTVMainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
    }

    @Test
    public void aSnapshotOfAWatchedChannelIsFoundInLocalFiles() {
        Device device = mRig.addDevice("Shop", "10.0.0.5", 1, PlayRig.PASSWORD);
        // Position -1 is passed to every main screen the tests start through Position.
        ActivityController<CCTVMainActivity> controller = Robolectric.buildActivity(CCTVMainActivity.class,
                new Intent().putExtra("Position", -1)).setup();
        CCTVMainActivity main = controller.get();

        // the added device's channel opens on the Preview page, as the device manager opens it
        ArrayList<Integer> ids = new ArrayList<>();
        // Uses the database id of channel 0 of the added device, the form the page reads from
        // gIds.
        ids.add(ChannelManager.instance().getChannelByDIDAndNum(device.getId(), 0).getId());
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("gIds", ids);
        MainNativationHelper.goMainPage(MainNativationHelper.FunctionMode.preivew, bundle);
        PlayRig.settle();
        Fragment preview = page(main);
        assertTrue(preview instanceof PreviewFragment);

        preview.getView().findViewById(com.mm.android.playmodule.R.id.center_snap).performClick();
        PlayRig.settle();
        // Counts the .jpg files in the snapshot folder; exactly one shows the single click took a
        // single picture.
        File[] pictures = new File(SDCardUtil.getSDCardPath(), "snapshot").listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, pictures.length);

        // a touch on the snapshot's thumbnail opens the local files on the main screen
        View thumb = preview.getView().findViewById(com.mm.android.playmodule.R.id.snap_picture);
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent; the check right after expects that alone to have started the
        // main screen again.
        thumb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CCTVMainActivity.class.getName(), next.getComponent().getClassName());
        // Delivers the Intent to the running main screen as a new Intent, so the same activity
        // switches its page to local files.
        controller.newIntent(next);
        PlayRig.settle();
        LocalFileFragment files = (LocalFileFragment) page(main);
        GridPhotoFragment photos = (GridPhotoFragment) files.getChildFragmentManager().findFragmentById(R.id.localfile_container);
        // The photo grid is the first child of the photo fragment's root view; one item is the
        // snapshot taken above.
        GridView grid = (GridView) ((ViewGroup) photos.getView()).getChildAt(0);
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void playbackFromThePreviewPlaysTheChannelsRecordings() {
        Device device = mRig.addDevice("Store", "10.0.0.30", 2, PlayRig.PASSWORD, "Replay_02");
        // Gives channel 1 of the simulated device one ten-minute record, 8:00 to 8:10.
        PlayRig.sim("10.0.0.30")
                .addRecord(1, TimeUtils.toNetTime(2026, 12, 1, 8, 0, 0), TimeUtils.toNetTime(2026, 12, 1, 8, 10, 0), 0);
        CCTVMainActivity main = Robolectric.buildActivity(CCTVMainActivity.class,
                new Intent().putExtra("Position", -1)).setup().get();

        // the preview asks the main screen for the playback of its channel and day
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(ChannelManager.instance().getChannelByDIDAndNum(device.getId(), 1).getId());
        Bundle bundle = new Bundle();
        bundle.putString("data_form_param", PlayHelper.PlayDeviceType.preview_nav.name());
        bundle.putIntegerArrayList("gIds", ids);
        // Both requested spans are given by startTime and endTime; the first, 7:00 to 12:00,
        // covers the record.
        bundle.putInt("playbackType", -1);
        bundle.putSerializable("startTime", TimeUtils.NetTimeToData(TimeUtils.toNetTime(2026, 12, 1, 7, 0, 0)));
        bundle.putSerializable("endTime", TimeUtils.NetTimeToData(TimeUtils.toNetTime(2026, 12, 1, 12, 0, 0)));
        MainNativationHelper.goMainPage(MainNativationHelper.FunctionMode.playback, bundle);
        PlayRig.settle();
        PlaybackFragment<?> playback = (PlaybackFragment<?>) page(main);
        PlayWindow window = (PlayWindow) playback.getView().findViewById(com.mm.android.playmodule.R.id.play_window);
        assertEquals(PlayHelper.PlayState.STATUS_PLAYING.ordinal(), window.getPlayerStatus(0));
        TextView label = (TextView) window.getWindow(0).findViewById(com.mm.android.playmodule.R.id.tool_bar_txt);
        // The assertion message shows the label text if the device name is missing from it.
        assertTrue(label.getText().toString(), label.getText().toString().contains("Store"));

        // a span without records says so in the window
        bundle.putSerializable("startTime", TimeUtils.NetTimeToData(TimeUtils.toNetTime(2026, 12, 1, 13, 0, 0)));
        bundle.putSerializable("endTime", TimeUtils.NetTimeToData(TimeUtils.toNetTime(2026, 12, 1, 14, 0, 0)));
        MainNativationHelper.goMainPage(MainNativationHelper.FunctionMode.playback, bundle);
        PlayRig.settle();
        // Looks the window up again, since a new page may replace the old one.
        window = (PlayWindow) page(main).getView().findViewById(com.mm.android.playmodule.R.id.play_window);
        label = (TextView) window.getWindow(0).findViewById(com.mm.android.playmodule.R.id.tool_bar_txt);
        assertEquals(main.getString(R.string.pb_no_record), label.getText().toString());
    }

    @Test
    public void theLiveDeviceListHandsThePickedChannelBack() throws Exception {
        Device device = mRig.addDevice("Shop", "10.0.0.5", 2, PlayRig.PASSWORD);
        // A single-choice list from the live source, with no channel already open.
        Intent request = new Intent(mRig.app, DeviceListActivity.class)
                .putExtra("type", DeviceListActivity.TYPE_SINGLE).putExtra("source", DeviceListActivity.SOURCE_LIVE)
                .putIntegerArrayListExtra("openChannels", new ArrayList<Integer>());
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, request).setup().get();
        PlayRig.settle();
        ListView tree = (ListView) list.findViewById(R.id.list_tree);
        int row = rowOf(tree, "Shop");
        // The first tap on the device row expands it, so its channel rows follow it in the list.
        tree.performItemClick(tree.getAdapter().getView(row, null, tree), row, row);
        PlayRig.settle();
        Thread.sleep(600); // taps closer than 500 ms are taken as one
        // The row just after the device is channel 0, so row + 2 is channel 1, which the result
        // check expects.
        int channel = row + 2;
        tree.performItemClick(tree.getAdapter().getView(channel, null, tree), channel, channel);
        assertTrue(list.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent result = shadowOf(list).getResultIntent();
        assertEquals(ChannelManager.instance().getChannelByDIDAndNum(device.getId(), 1).getId(),
                result.getIntExtra("channelId", -1));
        assertEquals("Shop", result.getStringExtra("deviceName"));
    }

    @Test
    public void aCameraAddedFromTheDeviceManagerIsStoredAndItsChannelPlays() {
        // Registers a simulated device at yard.example:37777 with two channels and a user, which
        // the add flow below connects to.
        SimDevice.register(new SimDevice("yard.example", 37777, "SN-YARD"))
                .addChannel("Gate").addChannel("Drive").addUser(PlayRig.USER, PlayRig.PASSWORD);
        CCTVMainActivity main = Robolectric.buildActivity(CCTVMainActivity.class,
                new Intent().putExtra("Position", -1)).setup().get();
        MainNativationHelper.goMainPage(MainNativationHelper.FunctionMode.devicemanager);
        PlayRig.settle();

        // "+", the camera, its wired kind, by address
        page(main).getView().findViewById(com.mm.android.playmodule.R.id.title_right_image).performClick();
        shadowOf(mRig.app).getLatestPopupWindow().getContentView().findViewById(R.id.device_manager_add_device_type_cctv).performClick();
        // Each screen in the chain is opened from the Intent its parent started for a result; the
        // tokens are kept for the hand-back below.
        Intent toType = shadowOf(main).getNextStartedActivityForResult().intent;
        DeviceTypeActivity type = Robolectric.buildActivity(DeviceTypeActivity.class, toType).setup().get();
        type.findViewById(R.id.wired_device).performClick();
        Intent toWired = shadowOf(type).getNextStartedActivityForResult().intent;
        WiredTypeActivity wired = Robolectric.buildActivity(WiredTypeActivity.class, toWired).setup().get();
        wired.findViewById(R.id.connect_type_ip).performClick();
        Intent toAdd = shadowOf(wired).getNextStartedActivityForResult().intent;
        DeviceDetailActivity add = Robolectric.buildActivity(DeviceDetailActivity.class, toAdd).setup().get();
        ((EditText) add.findViewById(R.id.device_edit_name)).setText("Yard");
        ((EditText) add.findViewById(R.id.device_edit_address)).setText("yard.example");
        ((EditText) add.findViewById(R.id.device_edit_port)).setText("37777");
        ((EditText) add.findViewById(R.id.device_edit_password)).setText(PlayRig.PASSWORD);
        add.findViewById(R.id.preview_btn).performClick();
        PlayRig.settle();

        Device stored = null;
        // Keeps the last device named "Yard"; if there is none, stored stays null and the next
        // loop fails.
        for (Device device : DeviceManager.instance().getAllDevice(0)) {
            if ("Yard".equals(device.getDeviceName())) {
                stored = device;
            }
        }
        List<String> names = new ArrayList<>();
        for (Channel channel : ChannelManager.instance().getNormalChannelsByDid(stored.getId())) {
            names.add(channel.getName());
        }
        // The channel names come from the simulated device, in its order.
        assertEquals("[Gate, Drive]", names.toString());

        // the add screen's result is passed up to the page, which opens the channels on Preview
        shadowOf(wired).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        shadowOf(type).receiveResult(toWired, shadowOf(wired).getResultCode(), shadowOf(wired).getResultIntent());
        shadowOf(main).receiveResult(toType, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
        PlayRig.settle();
        PreviewFragment<?> preview = (PreviewFragment<?>) page(main);
        PlayWindow window = (PlayWindow) preview.getView().findViewById(com.mm.android.playmodule.R.id.play_window);
        assertEquals(PlayHelper.PlayState.STATUS_PLAYING.ordinal(), window.getPlayerStatus(0));
    }

    @Test
    public void aPushOpensItsEventsWhoseRecordingTabPlaysTheAlarmsTime() throws Exception {
        Device device = mRig.addDevice("Shop", "10.0.0.5", 2, PlayRig.PASSWORD, "Replay_02");
        device.setUid("uid-shop");
        DeviceManager.instance().updateDevice(device);
        // Stores a push subscription for the device's uid, so the incoming message has a matching
        // entry.
        PushManager.instance().insertPushItem(new PushItem(0, device.getId(), "uid-shop", "VideoMotion", 0, Long.MAX_VALUE));
        PlayRig.sim("10.0.0.5")
                .addRecord(1, TimeUtils.toNetTime(2026, 12, 1, 7, 55, 0), TimeUtils.toNetTime(2026, 12, 1, 8, 5, 0), 0);
        // Clears the message store before the main screen exists, so the screen builds its store
        // on this test's application.
        forgetMessageStore();
        ActivityController<CCTVMainActivity> controller = Robolectric.buildActivity(CCTVMainActivity.class,
                new Intent().putExtra("Position", -1)).setup();
        CCTVMainActivity main = controller.get();

        HashMap<String, String> data = new HashMap<>();
        // The "::"-separated message carries the device's name and uid, channel 1, the event kind
        // and the alarm time.
        data.put("msg", "Shop::uid-shop::1::VideoMotion::2026-12-01 08:00:00");
        Intent delivered = FirebaseMessagingService.deliver(mRig.app, new RemoteMessage(null, data));
        // Runs the push service on the Intent the messaging service hands on; it posts a
        // notification.
        Robolectric.buildService(ReceivePushMsgService.class, delivered).create().startCommand(0, 1);
        PlayRig.settle();
        NotificationManager nm = (NotificationManager) mRig.app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Opens the newest notification by delivering its saved content Intent to the running main
        // screen.
        controller.newIntent(shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent());
        PlayRig.settle();

        // the message's events (a video push) open on its recording, which plays the alarm's time
        Intent events = shadowOf(main).getNextStartedActivity();
        assertEquals(PushEventsTabActivity.class.getName(), events.getComponent().getClassName());
        PushEventsTabActivity tabs = Robolectric.buildActivity(PushEventsTabActivity.class, events).setup().get();
        PlayRig.settle();
        PlaybackFragment<?> playback = (PlaybackFragment<?>) tabs.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        PlayWindow window = (PlayWindow) playback.getView().findViewById(com.mm.android.playmodule.R.id.play_window);
        assertEquals(PlayHelper.PlayState.STATUS_PLAYING.ordinal(), window.getPlayerStatus(0));
    }

    @Test
    public void theMainScreenOpensTheBoxAndTheDoorItIsSentTo() {
        // Two boxes are stored, so the page must pick the one named by box_id.
        storedBox("Hall", "SN-HALL");
        AlarmBoxDevice garage = storedBox("Garage", "SN-GARAGE");
        AlarmPart part = new AlarmPart();
        part.setName("Back window");
        // The part is tied to its box by serial number, SN-GARAGE.
        part.setAlarmboxsn("SN-GARAGE");
        AlarmPartManager.instance().insertAlarmPartList(java.util.Collections.singletonList(part));
        Device door = mRig.addDevice(1, "Gate", "10.0.0.20", 1, PlayRig.PASSWORD);

        // a box just set up: its page (source 11, box_id)
        CCTVMainActivity main = Robolectric.buildActivity(CCTVMainActivity.class,
                new Intent().putExtra("source", 11).putExtra("box_id", garage.getId())).setup().get();
        PlayRig.settle();
        AlarmBoxFragment box = (AlarmBoxFragment) page(main);
        assertEquals("Garage", ((TextView) box.getView().findViewById(R.id.title_center)).getText().toString());
        ListView parts = (ListView) box.getView().findViewById(R.id.alarmbox_part_list);
        // One row shows that only the Garage box's part is listed, not parts of the other box.
        assertEquals(1, parts.getAdapter().getCount());
        assertEquals("Back window", parts.getAdapter().getItem(0));

        // a door station calling while the app is in the background: the door page plays it (source 8)
        main = Robolectric.buildActivity(CCTVMainActivity.class, new Intent().putExtra("source", 8).putExtra("type", true)
                .putExtra("msg", "0::NoAnswerCall::call::" + door.getId() + "::c1::9901::2026-12-01 09:00:00::0::0")
                .putExtra("NoAnswerCall", true).putExtra("status_background", true)).setup().get();
        PlayRig.settle();
        // Runs main-looper tasks due within the next two seconds, so delayed work from the call
        // handling can start the door playback.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        PlayRig.settle();
        DoorPreviewFragment<?> doorPage = (DoorPreviewFragment<?>) page(main);
        PlayWindow window = (PlayWindow) doorPage.getView().findViewById(com.mm.android.playmodule.R.id.play_window);
        assertEquals(PlayHelper.PlayState.STATUS_PLAYING.ordinal(), window.getPlayerStatus(0));
    }

    /**
     * Stores an alarm box with the serial used as both address and uid, then reads it back by uid.
     * The stored copy carries the database id that box_id needs; the cast expects the manager to
     * return the box type.
     */
    private static AlarmBoxDevice storedBox(String name, String sn) {
        AlarmBoxDevice box = new AlarmBoxDevice();
        box.setDeviceName(name);
        box.setIp(sn);
        box.setPort("37777");
        box.setUserName(PlayRig.USER);
        box.setPassWord(PlayRig.PASSWORD);
        box.setType(2);
        box.setUid(sn);
        DeviceManager.instance().addDevice(box);
        return (AlarmBoxDevice) DeviceManager.instance().getDeviceByUID(sn);
    }

    /** The message store is kept once per process, on the application of the test that made it. */
    private static void forgetMessageStore() throws Exception {
        java.lang.reflect.Field store = PushMessageManager.class.getDeclaredField("sInstance");
        store.setAccessible(true);
        store.set(null, null);
    }

    /**
     * Builds every row view fresh and matches the device description text. The AssertionError
     * carries the missing name when no row matches.
     */
    private static int rowOf(ListView tree, String name) {
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            View view = tree.getAdapter().getView(i, null, tree);
            if (name.equals(((android.widget.TextView) view.findViewById(R.id.device_item_desc)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError(name);
    }
}
