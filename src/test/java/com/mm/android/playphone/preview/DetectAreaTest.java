/*
 * Starts DetectAreaActivity with a 4 by 5 motion grid that has cell [0][0] on, together with the
 * database id of the device's channel 0. The test checks that the live window plays, touches one
 * cell of the MotionAreaView and presses the title's left image to leave. The result intent must
 * return the grid with the earlier cell kept, the touched cell set and the other cells unchanged.
 */
package com.mm.android.playphone.preview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.p_areadetect.DetectAreaActivity;
import com.mm.android.playmodule.views.MotionAreaView;
import com.mm.android.playphone.PlayRig;
import com.mm.db.ChannelManager;
import com.mm.db.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The motion detection area over the live channel: cells drawn on are handed back to be saved.
 */
@RunWith(RobolectricTestRunner.class)
public class DetectAreaTest {
    @After
    public void tearDown() {
        PlayRig.tearDown();
    }

    @Test
    public void theAreaDrawnOverTheLiveChannelIsSaved() {
        PlayRig rig = new PlayRig();
        Device device = rig.addDevice("Lobby", "10.0.0.40", 1, PlayRig.PASSWORD);
        CFG_MOTION_INFO motion = new CFG_MOTION_INFO();
        motion.nMotionRow = 4;
        // 4 rows by 5 columns. byRegion's own size comes from CFG_MOTION_INFO, and only this
        // corner of it is used.
        motion.nMotionCol = 5;
        motion.byRegion[0][0] = 1;
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DetectAreaActivity.class)
                .putExtra("motionDetect", motion)
                .putExtra("channel_id", ChannelManager.instance().getChannelByDIDAndNum(device.getId(), 0).getId());
        DetectAreaActivity activity = Robolectric.buildActivity(DetectAreaActivity.class, start).setup().get();
        PlayRig.settle();
        PlayWindow window = (PlayWindow) activity.findViewById(R.id.play_window);
        assertEquals(PlayHelper.PlayState.STATUS_PLAYING.ordinal(), window.getPlayerStatus(0));

        MotionAreaView area = (MotionAreaView) activity.findViewById(R.id.motion_areaView);
        // At 500 by 400 each cell is 100 wide (500 / 5) and 100 high (400 / 4). So x 350 falls in
        // column 3 (300 to 400) and y 250 in row 2 (200 to 300).
        area.layout(0, 0, 500, 400);
        long t = SystemClock.uptimeMillis();
        // edit mode: the cell at row 2, column 3 is turned on
        area.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 350, 250, 0));
        // The left title image ends the page with RESULT_OK and the edited grid.
        activity.findViewById(R.id.title_left_image).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // the grid goes back to the motion config (the main hub's setRegion) that the page returns
        byte[][] saved = ((CFG_MOTION_INFO) shadowOf(activity).getResultIntent().getSerializableExtra("motionDetect")).byRegion;
        assertEquals(1, saved[0][0]);
        assertEquals(1, saved[2][3]);
        // Cell [1][1] was never touched and must still be 0.
        assertEquals(0, saved[1][1]);
    }
}
