package com.mm.android.direct.gdmssphone;

import com.alibaba.android.arouter.core.TestProviders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.direct.cctv.localfile.GridPhotoFragment;
import com.mm.android.direct.cctv.localfile.view.LocalFileFragment;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playphone.PlayRig;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.logic.utility.TimeUtils;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.db.ChannelManager;
import com.mm.db.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;

/**
 * The areas' jobs as a user reaches them from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    private PlayRig mRig;

    @Before
    public void setUp() {
        mRig = new PlayRig();
        TestProviders.restoreMainHub();
    }

    @After
    public void tearDown() {
        PlayRig.tearDown();
    }

    private static Fragment page(CCTVMainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
    }

    @Test
    public void aSnapshotOfAWatchedChannelIsFoundInLocalFiles() {
        Device device = mRig.addDevice("Shop", "10.0.0.5", 1, PlayRig.PASSWORD);
        ActivityController<CCTVMainActivity> controller = Robolectric.buildActivity(CCTVMainActivity.class,
                new Intent().putExtra("Position", -1)).setup();
        CCTVMainActivity main = controller.get();

        // the added device's channel opens on the Preview page, as the device manager opens it
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(ChannelManager.instance().getChannelByDIDAndNum(device.getId(), 0).getId());
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("gIds", ids);
        MainNativationHelper.goMainPage(MainNativationHelper.FunctionMode.preivew, bundle);
        PlayRig.settle();
        Fragment preview = page(main);
        assertTrue(preview instanceof PreviewFragment);

        preview.getView().findViewById(com.mm.android.playmodule.R.id.center_snap).performClick();
        PlayRig.settle();
        File[] pictures = new File(SDCardUtil.getSDCardPath(), "snapshot").listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, pictures.length);

        // a touch on the snapshot's thumbnail opens the local files on the main screen
        View thumb = preview.getView().findViewById(com.mm.android.playmodule.R.id.snap_picture);
        long t = SystemClock.uptimeMillis();
        thumb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CCTVMainActivity.class.getName(), next.getComponent().getClassName());
        controller.newIntent(next);
        PlayRig.settle();
        LocalFileFragment files = (LocalFileFragment) page(main);
        GridPhotoFragment photos = (GridPhotoFragment) files.getChildFragmentManager().findFragmentById(R.id.localfile_container);
        GridView grid = (GridView) ((ViewGroup) photos.getView()).getChildAt(0);
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void playbackFromThePreviewPlaysTheChannelsRecordings() {
        Device device = mRig.addDevice("Store", "10.0.0.30", 2, PlayRig.PASSWORD, "Replay_02");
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
        bundle.putInt("playbackType", -1);
        bundle.putSerializable("startTime", TimeUtils.NetTimeToData(TimeUtils.toNetTime(2026, 12, 1, 7, 0, 0)));
        bundle.putSerializable("endTime", TimeUtils.NetTimeToData(TimeUtils.toNetTime(2026, 12, 1, 12, 0, 0)));
        MainNativationHelper.goMainPage(MainNativationHelper.FunctionMode.playback, bundle);
        PlayRig.settle();
        PlaybackFragment<?> playback = (PlaybackFragment<?>) page(main);
        PlayWindow window = (PlayWindow) playback.getView().findViewById(com.mm.android.playmodule.R.id.play_window);
        assertEquals(PlayHelper.PlayState.STATUS_PLAYING.ordinal(), window.getPlayerStatus(0));
    }

    @Test
    public void theLiveDeviceListHandsThePickedChannelBack() throws Exception {
        Device device = mRig.addDevice("Shop", "10.0.0.5", 2, PlayRig.PASSWORD);
        Intent request = new Intent(mRig.app, DeviceListActivity.class)
                .putExtra("type", DeviceListActivity.TYPE_SINGLE).putExtra("source", DeviceListActivity.SOURCE_LIVE)
                .putIntegerArrayListExtra("openChannels", new ArrayList<Integer>());
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, request).setup().get();
        PlayRig.settle();
        ListView tree = (ListView) list.findViewById(R.id.list_tree);
        int row = rowOf(tree, "Shop");
        tree.performItemClick(tree.getAdapter().getView(row, null, tree), row, row);
        PlayRig.settle();
        Thread.sleep(600); // taps closer than 500 ms are taken as one
        int channel = row + 2;
        tree.performItemClick(tree.getAdapter().getView(channel, null, tree), channel, channel);
        assertTrue(list.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent result = shadowOf(list).getResultIntent();
        assertEquals(ChannelManager.instance().getChannelByDIDAndNum(device.getId(), 1).getId(),
                result.getIntExtra("channelId", -1));
        assertEquals("Shop", result.getStringExtra("deviceName"));
    }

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
