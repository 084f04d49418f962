/*
 * Opens PlaybackFragment for channel 1 of a two-channel simulated device holding two records. The
 * tests check the play window, the time bar's clips and start, the seek progress, pause and play,
 * and the message shown for a span without records. setUp stores the device and its records before
 * each test, and open builds the bundle the fragment reads, so each test only picks the hours.
 */
package com.mm.android.playphone.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.NET_TIME;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter;
import com.mm.android.playmodule.playback.TimebarElement;
import com.mm.android.playphone.PlayRig;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.logic.utility.TimeUtils;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

/**
 * Playback by time as the app starts it: the playback page given the channels, the span and the
 * record type picked.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    @After
    public void tearDown() {
        PlayRig.tearDown();
    }

    /**
     * Set in setUp. JUnit makes a new instance for each test, so neither field carries over
     * between tests.
     */
    private PlayRig rig;
    private Device device;

    @Before
    public void setUp() {
        rig = new PlayRig();
        device = rig.addDevice("Store", "10.0.0.30", 2, PlayRig.PASSWORD, "Replay_02");
        // Both records are on channel 1: 08:00 to 08:10 and 09:00 to 09:30.
        PlayRig.sim("10.0.0.30")
                .addRecord(1, TimeUtils.toNetTime(2026, 12, 1, 8, 0, 0), TimeUtils.toNetTime(2026, 12, 1, 8, 10, 0), 0)
                .addRecord(1, TimeUtils.toNetTime(2026, 12, 1, 9, 0, 0), TimeUtils.toNetTime(2026, 12, 1, 9, 30, 0), 0);
    }

    /**
     * Puts the database id of channel number 1 in a one-element "gIds" list, with playbackType -1.
     * The span runs from hourFrom:00 to hourTo:00 on the records' day.
     */
    private PlaybackFragment<PlaybackPresenter> open(int hourFrom, int hourTo) {
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(ChannelManager.instance().getChannelByDIDAndNum(device.getId(), 1).getId());
        Bundle args = new Bundle();
        args.putIntegerArrayList("gIds", ids);
        args.putInt("playbackType", -1);
        args.putSerializable("startTime", TimeUtils.NetTimeToData(TimeUtils.toNetTime(2026, 12, 1, hourFrom, 0, 0)));
        args.putSerializable("endTime", TimeUtils.NetTimeToData(TimeUtils.toNetTime(2026, 12, 1, hourTo, 0, 0)));
        return PlayRig.show(new PlaybackFragment<PlaybackPresenter>(), args);
    }

    @Test
    public void theRecordsFoundArePlayedOnTheTimeBar() throws Exception {
        // 07:00 to 12:00 covers both records, so there are two clips. The bar starts at the first
        // clip, 08:00, not at the span's 07:00.
        PlaybackFragment<PlaybackPresenter> f = open(7, 12);
        PlayWindow window = (PlayWindow) f.getView().findViewById(R.id.play_window);
        assertEquals(PlayHelper.PlayState.STATUS_PLAYING.ordinal(), window.getPlayerStatus(0));
        PlaybackPresenter p = PlayRig.presenter(f);
        TimebarElement bar = p.getTimebarElement(0);
        assertNotNull(bar);
        assertEquals(2, bar.getClips().size());
        assertEquals(TimeUtils.NetTimeToData(TimeUtils.toNetTime(2026, 12, 1, 8, 0, 0)), bar.getStartDate());

        // the play time moves the bar along
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(f.getSeekBarProgress() > 0);
        // a pause stops the window, a second press plays on
        p.playAction();
        assertEquals(PlayHelper.PlayState.STATUS_PAUSE.ordinal(), window.getPlayerStatus(0));
        Thread.sleep(250); // a second press within 200 ms is ignored
        p.playAction();
        assertTrue(p.isPlaying());
    }

    @Test
    public void aSpanWithoutRecordsShowsTheQueryMessage() {
        // 13:00 to 14:00 lies after both records, so the query finds nothing and window 0 gets no
        // camera.
        PlaybackFragment<PlaybackPresenter> f = open(13, 14);
        PlayWindow window = (PlayWindow) f.getView().findViewById(R.id.play_window);
        assertFalse(PlayRig.<PlaybackPresenter>presenter(f).hasCamera(0));
        TextView toolbar = (TextView) window.getWindow(0).findViewById(R.id.tool_bar_txt);
        // the query's code (no record in the span) as the main hub words it
        assertEquals(f.getString(com.mm.android.direct.gdmssphone.R.string.pb_no_record), toolbar.getText().toString());
    }
}
