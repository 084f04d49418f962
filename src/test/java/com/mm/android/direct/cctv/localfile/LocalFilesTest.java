/*
 * Exercises the local gallery screen on files written under the snapshot folder of the SD card
 * path. setUp writes two JPEG photos at the folder root, and in the video subfolder one mp4 record
 * beside a JPEG with the same base name. The test then lists, views, deletes and plays these
 * through LocalFileFragment, its photo and video grid pages and the full-screen viewer. PlayRig is
 * torn down after each test.
 */
package com.mm.android.direct.cctv.localfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;

import com.mm.android.direct.cctv.localfile.view.LocalFileFragment;
import com.mm.android.direct.commonmodule.widget.jazzyviewpager.JazzyViewPager;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playphone.pfile.FilePlayFragment;
import com.mm.android.playphone.PlayRig;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The local gallery: the photos and videos taken, a photo opened full screen, one deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {
    @After
    public void tearDown() {
        PlayRig.tearDown();
    }

    private File folder;

    @Before
    public void setUp() throws Exception {
        // Only PlayRig's static helpers are used later, so the instance is not kept.
        new PlayRig();
        folder = new File(SDCardUtil.getSDCardPath(), "snapshot");
        new File(folder, "video").mkdirs();
        picture(new File(folder, "20261201080000.jpg"));
        picture(new File(folder, "20261201090000.jpg"));
        try (FileOutputStream out = new FileOutputStream(new File(folder, "video/20261201100000.mp4"))) {
            // a record as the renderer writes one: what it recorded and when
            out.write("record mp4\nlive SN-1 channel 0\nbegin 1764576000000\nend 1764576060000\n".getBytes());
        }
        // The photo grid counts only the two root pictures, so this JPEG inside video/ is not
        // listed as a photo.
        picture(new File(folder, "video/20261201100000.jpg"));
    }

    /**
     * Writes a real 8 by 8 JPEG so the file decodes as an image.
     */
    private static void picture(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
    }

    private static Fragment page(LocalFileFragment host) {
        // The tab pages are child fragments of the host in localfile_container, and each cast
        // shows which tab is current.
        return host.getChildFragmentManager().findFragmentById(R.id.localfile_container);
    }

    @Test
    public void photosAndVideosAreListedAPhotoOpensAndOneIsDeleted() {
        LocalFileFragment host = PlayRig.show(new LocalFileFragment(), null);
        GridPhotoFragment photos = (GridPhotoFragment) page(host);
        GridView grid = findGrid(photos);
        assertEquals(2, grid.getAdapter().getCount());

        // the newest first; a tap opens it full screen among the others
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent open = shadowOf(host.getActivity()).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringArrayListExtra("paths").get(0).endsWith("20261201090000.jpg"));
        ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class, open).setup().get();
        JazzyViewPager pager = (JazzyViewPager) viewer.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        // manage: pick the newest and delete it
        host.getView().findViewById(R.id.manage).performClick();
        // In manage mode the same tap selects instead of opening. Delete then removes only the
        // selected file, and the grid drops to one.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        host.getView().findViewById(R.id.localfile_manage_delete).performClick();
        assertFalse(new File(folder, "20261201090000.jpg").exists());
        assertTrue(new File(folder, "20261201080000.jpg").exists());
        assertEquals(1, grid.getAdapter().getCount());

        host.getView().findViewById(R.id.localfile_tab_video).performClick();
        // Tapping the video tab swaps the child page for the video grid, which lists the one mp4.
        GridVideoFragment videos = (GridVideoFragment) page(host);
        GridView videoGrid = findGrid(videos);
        assertEquals(1, videoGrid.getAdapter().getCount());

        // a video plays in the local file play page
        videoGrid.performItemClick(videoGrid.getAdapter().getView(0, null, videoGrid), 0, 0);
        // The play page replaces the gallery in the activity's content. Its first window must be
        // playing and must show the file name in its toolbar.
        PlayRig.settle();
        FilePlayFragment<?> play = (FilePlayFragment<?>) host.getActivity().getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        PlayWindow window = (PlayWindow) play.getView().findViewById(com.mm.android.playmodule.R.id.play_window);
        assertEquals(PlayHelper.PlayState.STATUS_PLAYING.ordinal(), window.getPlayerStatus(0));
        TextView name = (TextView) window.getWindow(0).findViewById(com.mm.android.playmodule.R.id.tool_bar_txt);
        assertEquals("20261201100000.mp4", name.getText().toString());
    }

    private static GridView findGrid(Fragment f) {
        // The grid is the first child of the page's root view.
        return (GridView) ((android.view.ViewGroup) f.getView()).getChildAt(0);
    }
}
