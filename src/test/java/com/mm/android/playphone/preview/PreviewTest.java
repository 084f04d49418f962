/*
 * Drives the live preview fragment under Robolectric against devices simulated by PlayRig,
 * covering window playback, split and paging, memory preview, PTZ to a local and a cloud camera,
 * snapshot and recording files, and talk. Most tests build a "gIds" list of channel database ids
 * with channelIds, open the fragment with it, then act through the presenter or by clicking and
 * touching its views. PlayRig.settle() is called after those actions and before the asserts that
 * read their effects. PTZ asserts read the simulated device's controls log, looked up by IP
 * through the static PlayRig.sim. setUp gives every test a fresh rig and a four-channel device.
 */
package com.mm.android.playphone.preview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.SimDevice;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.android.direct.cctv.preview.DeviceTalkActivity;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.playmodule.views.pageTips.PageTips;
import com.mm.android.playphone.PlayRig;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.camera.controlviews.PlayFloatView;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.MemoryChannel;
import com.mm.db.MemoryChannelManager;

import com.mm.android.saasmodule.provider.SaasProvider;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Live preview as the app starts it: the preview page given the channels picked (gIds), or with
 * no arguments (memory preview).
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    /**
     * Runs after every test; the simulators are reached statically through PlayRig, so this static
     * teardown is paired with the per-test rig.
     */
    @After
    public void tearDown() {
        PlayRig.tearDown();
    }

    private PlayRig rig;
    private Device device;

    @Before
    public void setUp() {
        rig = new PlayRig();
        // Four channels at 10.0.0.5. The trailing "AuthManuCtr" argument is what the device in
        // ptzNeedsTheUsersRight lacks, so the PTZ and zoom tests rely on it.
        device = rig.addDevice("Shop", "10.0.0.5", 4, PlayRig.PASSWORD, "AuthManuCtr");
    }

    /**
     * Maps channel numbers to database ids, keeping the argument order; channelIds(device, 0, 1)
     * gives the ids of channels 0 and 1, which then fill windows 0 and 1.
     */
    private ArrayList<Integer> channelIds(Device d, int... nums) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (int n : nums) {
            ids.add(ChannelManager.instance().getChannelByDIDAndNum(d.getId(), n).getId());
        }
        return ids;
    }

    /**
     * The fragment gets the chosen channels only through the "gIds" integer list; the
     * memory-preview case passes null arguments instead.
     */
    private PreviewFragment<PreviewPresenter> open(ArrayList<Integer> ids) {
        Bundle args = new Bundle();
        args.putIntegerArrayList("gIds", ids);
        return PlayRig.show(new PreviewFragment<PreviewPresenter>(), args);
    }

    private static PreviewPresenter presenter(PreviewFragment<?> f) {
        return PlayRig.presenter(f);
    }

    private static PlayWindow window(PreviewFragment<?> f) {
        return (PlayWindow) f.getView().findViewById(R.id.play_window);
    }

    /**
     * The window reports a raw int, so it is compared with the ordinal of STATUS_PLAYING and
     * depends on that enum's order.
     */
    private static boolean playing(PlayWindow w, int win) {
        return w.getPlayerStatus(win) == PlayHelper.PlayState.STATUS_PLAYING.ordinal();
    }

    @Test
    public void twoChannelsPlaySplitPageCloseAndTheLayoutIsRemembered() {
        // Two channels play in windows 0 and 1 and leave window 2 idle.
        PreviewFragment<PreviewPresenter> f = open(channelIds(device, 0, 1));
        PlayWindow w = window(f);
        assertTrue(playing(w, 0));
        assertTrue(playing(w, 1));
        assertFalse(playing(w, 2));

        PreviewPresenter p = presenter(f);
        // One-cell mode maximizes the window; resumeWindow(0) restores it before the switch to
        // four cells.
        p.switchSpiltMode(PlayHelper.SpliteMode.one);
        assertTrue(w.isWindowMaximized());
        w.resumeWindow(0);
        p.switchSpiltMode(PlayHelper.SpliteMode.four);
        assertEquals(4, w.getPageCellNumber());

        // a swipe to the left turns to the next page; the page tip follows
        w.layout(0, 0, 400, 400);
        // layout gives the window a 400x400 size so the touch points fall inside; a drag from
        // x=350 to x=50 is 300 px to the left.
        swipe(w, 350, 50);
        assertEquals(1, p.getCurPage());
        // With four cells per page, page 1 begins at window index 4, which becomes the selected
        // window.
        assertEquals(4, w.getSelectedWindowIndex());
        PageTips tips = (PageTips) f.getView().findViewById(R.id.preview_pageTips);
        // setPageTips is called here to refresh the tip; the text is 1-based, so page index 1
        // shows "2/" followed by the page count.
        f.setPageTips();
        assertEquals("2/" + p.getPageCount(), tips.getText().toString());
        // The opposite drag, 300 px to the right, returns to page 0.
        swipe(w, 50, 350);
        assertEquals(0, p.getCurPage());

        // Closing window 1 drops its camera and leaves window 0 playing, which decides what the
        // memory save below holds.
        p.closeWindow(1);
        assertFalse(p.hasCamera(1));
        assertTrue(p.hasCamera(0));

        // closing the preview remembers what was open and how it was split
        p.memorySwitchAction();
        // The saved memory channel is read only after settle.
        PlayRig.settle();
        MemoryChannel saved = MemoryChannelManager.instance().getMemoryChannel();
        // Only channel 0 is saved because window 1 was closed, and the split is 4 from the last
        // four-cell switch.
        assertEquals(channelIds(device, 0), saved.getChannelIds());
        assertEquals(4, saved.getSplite());
        // The switch also empties window 0.
        assertFalse(p.hasCamera(0));

        // the next start without channels (memory preview chosen before) plays it again
        ProviderManager.getDMSSLocalDataProvider().setMemoryPlayFirst(false);
        // Both flags are set before the next show so that a start with null arguments, which has
        // no gIds, plays the remembered channel.
        ProviderManager.getDMSSLocalDataProvider().setMemoryPlay(true);
        PreviewFragment<PreviewPresenter> again = PlayRig.show(new PreviewFragment<PreviewPresenter>(), null);
        assertTrue(playing(window(again), 0));
        assertTrue(presenter(again).hasCamera(0));
    }

    @Test
    public void aWrongPasswordFailsTheWindowAndShowsRefresh() {
        // Unlike the other devices here, this one does not use PlayRig.PASSWORD and is given no
        // extra right.
        Device locked = rig.addDevice("Gate", "10.0.0.6", 1, "not-the-password");
        PreviewFragment<PreviewPresenter> f = open(channelIds(locked, 0));
        PlayWindow w = window(f);
        assertFalse(playing(w, 0));
        // The failed cell must show a visible text child with this glyph; hasVisibleChild looks
        // only at the cell's direct children.
        assertTrue(hasVisibleChild(w.getWindow(0), "\u21bb"));
    }

    @Test
    public void ptzSendsDirectionAndZoomToTheDevice() {
        // Channels 0 and 2 go to windows 0 and 1, so selecting window 1 aims PTZ at channel 2.
        PreviewFragment<PreviewPresenter> f = open(channelIds(device, 0, 2));
        PreviewPresenter p = presenter(f);
        window(f).setSelected(1);
        p.ptzAction();
        PlayRig.settle();
        assertEquals(PlayHelper.WindowMode.ptz, p.getWindowMode());
        // ptzAction switches the window mode to ptz and maximizes the selected window.
        assertTrue(window(f).isWindowMaximized());

        // Each move is sent twice, the first time as a start and then with unknow (or the true
        // flag for zoom), and the log must hold a "start" and a "stop" entry for both moves;
        // contains checks presence only, not order.
        p.ptzControl(PTZDispatcher.PtzOperationType.up, 0, false);
        p.ptzControl(PTZDispatcher.PtzOperationType.unknow, 1, false);
        p.ptzChildControl(PTZDispatcher.PtzOperationType.zoomin, false, false);
        p.ptzChildControl(PTZDispatcher.PtzOperationType.zoomin, true, false);
        PlayRig.settle();
        List<String> controls = PlayRig.sim("10.0.0.5").controls;
        assertTrue(controls.toString(), controls.contains("PTZ 2 0 0 5 0 start"));
        assertTrue(controls.contains("PTZ 2 0 0 5 0 stop"));
        assertTrue(controls.contains("PTZ 2 5 0 5 0 start"));
        assertTrue(controls.contains("PTZ 2 5 0 5 0 stop"));
    }

    @Test
    public void theFloatingZoomPlusZoomsWhileHeld() {
        PreviewFragment<PreviewPresenter> f = open(channelIds(device, 0));
        PlayFloatView panel = (PlayFloatView) f.getView().findViewById(R.id.float_container);
        // The panel is put in zoom mode by hand; child 1 is the control the test presses.
        panel.showFloatView(PlayFloatView.FloatMode.zoom);
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, so the control stays held until the ACTION_UP below.
        panel.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        PlayRig.settle();
        List<String> controls = PlayRig.sim("10.0.0.5").controls;
        // An exact match on the whole log: holding the control sends one start entry and nothing
        // else.
        assertEquals(controls.toString(), "[PTZ 0 5 0 5 0 start]", controls.toString());
        // Released 500 ms after the press; the stop entry then joins the log.
        panel.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 1, 1, 0));
        PlayRig.settle();
        assertTrue(controls.toString(), controls.contains("PTZ 0 5 0 5 0 stop"));
    }

    @Test
    public void ptzOfACloudCameraReachesTheCloudAsAMoveThenAStop() {
        ProviderManager.getAccountProvider().saveUserAccount("tester", "account-pw");
        // The cloud camera is simulated by serial "SN-ROOF" with an empty address and a single
        // channel.
        SimDevice.register(new SimDevice("", 37777, "SN-ROOF")).addChannel("Roof").addUser(PlayRig.USER, PlayRig.PASSWORD);
        DeviceEntity camera = new DeviceEntity();
        camera.setSN("SN-ROOF");
        camera.setDeviceName("Roof");
        camera.setUserName(PlayRig.USER);
        // The stored device password is encrypted with the account password saved above as the
        // key, so the two values must match.
        camera.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256("account-pw", PlayRig.PASSWORD));
        camera.setDevPlatform(2);
        DeviceDao.getInstance(rig.app, "tester").add(camera);
        ChannelEntity channel = new ChannelEntity();
        channel.setDeviceSN("SN-ROOF");
        channel.setNum(0);
        ChannelDao.getInstance(rig.app, "tester").add(channel);
        ArrayList<Integer> ids = new ArrayList<>();
        // A cloud channel goes into gIds as its ChannelDao id plus 1000000, unlike the local ids
        // from channelIds.
        ids.add(ChannelDao.getInstance(rig.app, "tester").getChannelBySNAndNum("SN-ROOF", 0).getId() + 1000000);
        PreviewFragment<PreviewPresenter> f = open(ids);
        PreviewPresenter p = presenter(f);

        // a camera the cloud gives no PTZ is refused
        p.ptzAction();
        PlayRig.settle();
        // The refusal shows the not-supported toast and leaves the mode at common.
        assertEquals(f.getString(R.string.livepreview_function_paas_not_support), ShadowToast.getTextOfLatestToast());
        assertEquals(PlayHelper.WindowMode.common, p.getWindowMode());

        // The entry is re-read from the DAO so the update keeps its stored fields and only adds
        // the "PTZ" ability.
        camera = DeviceDao.getInstance(rig.app, "tester").getDeviceBySN("SN-ROOF");
        camera.setAbility("PTZ");
        DeviceDao.getInstance(rig.app, "tester").updateDevice(camera);
        // The same presenter asks again and now enters ptz mode.
        p.ptzAction();
        PlayRig.settle();
        assertEquals(PlayHelper.WindowMode.ptz, p.getWindowMode());
        SaasProvider cloud = (SaasProvider) ProviderManager.getSassProvider();
        p.ptzControl(PTZDispatcher.PtzOperationType.up, 0, false);
        PlayRig.settle();
        // The provider keeps the last values sent for serial "SN-ROOF" and channel "0"; they are
        // compared with delta 0, first for the up move and then as all zeros after the unknow
        // call.
        assertArrayEquals(new double[]{0, 0.625, 0, 10000}, cloud.ptz("SN-ROOF", "0"), 0);
        p.ptzControl(PTZDispatcher.PtzOperationType.unknow, 1, false);
        PlayRig.settle();
        assertArrayEquals(new double[]{0, 0, 0, 0}, cloud.ptz("SN-ROOF", "0"), 0);
    }

    @Test
    public void ptzNeedsTheUsersRight() {
        // No extra right is given, unlike the "AuthManuCtr" on the setUp device, so ptzAction must
        // leave the mode at common.
        Device plain = rig.addDevice("Hall", "10.0.0.7", 1, PlayRig.PASSWORD);
        PreviewFragment<PreviewPresenter> f = open(channelIds(plain, 0));
        presenter(f).ptzAction();
        PlayRig.settle();
        assertEquals(PlayHelper.WindowMode.common, presenter(f).getWindowMode());
    }

    @Test
    public void snapshotAndRecordingWriteFilesUnderTheSnapshotFolder() throws Exception {
        PreviewFragment<PreviewPresenter> f = open(channelIds(device, 0));
        f.getView().findViewById(R.id.center_snap).performClick();
        PlayRig.settle();
        // Snapshots are looked for in "snapshot" under the SD card path, and recordings in its
        // "video" subfolder.
        File folder = new File(SDCardUtil.getSDCardPath(), "snapshot");
        File[] pictures = folder.listFiles((dir, name) -> name.endsWith(".jpg"));
        // Exactly one non-empty .jpg per click.
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].length() > 0);
        // After a snapshot the thumbnail view is shown with an image set.
        CornerRectImageView thumb = (CornerRectImageView) f.getView().findViewById(R.id.snap_picture);
        assertEquals(View.VISIBLE, thumb.getVisibility());
        assertNotNull(thumb.getDrawable());

        View record = f.getView().findViewById(R.id.center_record);
        record.performClick();
        PlayRig.settle();
        assertTrue(presenter(f).isRecording());
        assertTrue(record.isSelected());
        // a stop within a second of the start is ignored
        Thread.sleep(1100);
        // After the 1100 ms wait this second click stops the recording.
        record.performClick();
        PlayRig.settle();
        assertFalse(presenter(f).isRecording());
        // Any .jpg in the video folder is left out, so only the recording itself is counted.
        File[] videos = new File(folder, "video").listFiles((dir, name) -> !name.endsWith(".jpg"));
        assertEquals(1, videos.length);
        String text = new String(Files.readAllBytes(videos[0].toPath()));
        // The simulated recording is plain text and must name "SN-Shop channel 0" and contain an
        // "end " marker.
        assertTrue(text, text.contains("SN-Shop channel 0") && text.contains("end "));
    }

    @Test
    public void talkToTheChannelStartsAndStops() {
        // Talk uses the selected window's channel, here channel 1 of the setUp device.
        PreviewFragment<PreviewPresenter> f = open(channelIds(device, 1));
        View talk = f.getView().findViewById(R.id.center_talk);
        // The same button toggles: first click starts talk and selects it, second click stops and
        // deselects.
        talk.performClick();
        PlayRig.settle();
        assertTrue(presenter(f).isTalking());
        assertTrue(talk.isSelected());
        talk.performClick();
        PlayRig.settle();
        assertFalse(presenter(f).isTalking());
        assertFalse(talk.isSelected());
    }

    @Test
    public void talkToADevicePickedInTheTalkList() {
        Device other = rig.addDevice("Door", "10.0.0.8", 1, PlayRig.PASSWORD);
        PreviewFragment<PreviewPresenter> f = open(channelIds(device, 0));
        // A talkId of -1 opens the list with no device preselected.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DeviceTalkActivity.class).putExtra("talkId", -1);
        DeviceTalkActivity list = Robolectric.buildActivity(DeviceTalkActivity.class, start).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.device_listview);
        // Finds the adapter row whose map "id" matches the other device as a string; if several
        // match the last wins, and if none match row stays -1.
        int row = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item != null && String.valueOf(((java.util.Map<?, ?>) item).get("id")).equals(String.valueOf(other.getId()))) {
                row = i;
            }
        }
        // The click sets the activity's result intent, which carries the picked device as
        // "talkId".
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        Intent result = shadowOf(list).getResultIntent();
        assertEquals(other.getId(), result.getIntExtra("talkId", -1));

        // The result is handed to the fragment by hand, with the request code 122 the test uses,
        // since no real activity round trip happens here.
        f.onActivityResult(122, Activity.RESULT_OK, result);
        PlayRig.settle();
        assertTrue(presenter(f).isTalking());
        // Talk goes to the picked device, not the device whose channel is playing.
        assertEquals(other.getId(), presenter(f).getTalkDeviceId());
        presenter(f).stopTalk();
        PlayRig.settle();
        assertFalse(presenter(f).isTalking());
    }

    /**
     * Sends only DOWN and, 50 ms later, UP at y=100 with no MOVE events between; the direction
     * comes from the sign of toX minus fromX.
     */
    private static void swipe(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    /**
     * The first direct TextView child whose text equals text decides the result, even when it is
     * hidden; false when none matches.
     */
    private static boolean hasVisibleChild(View cell, String text) {
        android.view.ViewGroup g = (android.view.ViewGroup) cell;
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (c instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) c).getText())) {
                return c.getVisibility() == View.VISIBLE;
            }
        }
        return false;
    }
}
