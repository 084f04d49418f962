/*
 * Loads three pictures on channel 0 of a simulated device and opens the picture playback fragment
 * on a span that covers only two of them. It then follows the presenter as it shows those pictures
 * one second apart, reaches playFinish, and leaves downloaded files under snapshot/playback. jpeg
 * builds the picture bytes the simulator serves.
 */
package com.mm.android.playphone.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.mvp.presenter.PlaybackPicturePresenter;
import com.mm.android.playphone.PlayRig;
import com.mm.android.playphone.playback.image.PlaybackPicureFragment;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.logic.utility.TimeUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

/**
 * Playback by picture as the app starts it: the picture page given a channel and a span.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureTest {
    @After
    public void tearDown() {
        PlayRig.tearDown();
    }

    /**
     * Builds an 8 by 8 JPEG filled with one ARGB colour. Each picture gets a different colour, so
     * the three byte arrays differ.
     */
    private static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    @Test
    public void thePicturesOfTheSpanAreShownInTurn() {
        PlayRig rig = new PlayRig();
        Device device = rig.addDevice("Gate", "10.0.0.50", 1, PlayRig.PASSWORD);
        // Pictures are at 08:00, 08:05 and 11:00, and the span below runs from 07:00 to 09:00, so
        // only the first two fall inside it.
        PlayRig.sim("10.0.0.50")
                .addPicture(0, TimeUtils.toNetTime(2026, 12, 1, 8, 0, 0), "/mnt/pic/0800.jpg", jpeg(0xFFFF0000))
                .addPicture(0, TimeUtils.toNetTime(2026, 12, 1, 8, 5, 0), "/mnt/pic/0805.jpg", jpeg(0xFF00FF00))
                .addPicture(0, TimeUtils.toNetTime(2026, 12, 1, 11, 0, 0), "/mnt/pic/1100.jpg", jpeg(0xFF0000FF));
        Bundle args = new Bundle();
        // "channelId" takes the database id of channel number 0, not the number itself.
        args.putInt("channelId", ChannelManager.instance().getChannelByDIDAndNum(device.getId(), 0).getId());
        // Both ends are converted from NET_TIME to Date and stored as Serializable, the form the
        // fragment reads.
        args.putSerializable("startTime", TimeUtils.NetTimeToData(TimeUtils.toNetTime(2026, 12, 1, 7, 0, 0)));
        args.putSerializable("endTime", TimeUtils.NetTimeToData(TimeUtils.toNetTime(2026, 12, 1, 9, 0, 0)));
        PlaybackPicureFragment<PlaybackPicturePresenter> f = PlayRig.show(new PlaybackPicureFragment<PlaybackPicturePresenter>(), args);
        PlaybackPicturePresenter p = PlayRig.presenter(f);

        assertTrue(p.isOpened());
        assertTrue(p.isPlaying());
        assertNotNull(p.getCurBitmap());
        TextView time = (TextView) f.getView().findViewById(R.id.pic_play_time);
        // Playback starts at once on the first in-span picture, so the label shows its time.
        assertEquals("08:00:00", time.getText().toString());
        // one picture a second: the second, then the end of the span's pictures
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("08:05:00", time.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The 11:00 picture lies outside the span, so after the second picture nothing is left and
        // playing stops.
        assertFalse(p.isPlaying());
        assertEquals(PlaybackPicturePresenter.WinState.playFinish, p.getCurState());

        // the picture taken in the span is downloaded; the one outside it is not
        File folder = new File(SDCardUtil.getSDCardPath(), "snapshot/playback");
        // A downloaded file is named after the last segment of the device path.
        assertTrue(new File(folder, "0805.jpg").exists());
        assertFalse(new File(folder, "1100.jpg").exists());
    }
}
