/*
 * Walks the playback flow from the main screen. The Playback page's device list button starts
 * DeviceListPlaybackActivity for a result; pick fills a time field through the date popup and then
 * the time popup; rowOf and click tick rows in the device tree. The picker's result is fed back to
 * the main activity, whose page must then play both channels. The helpers read the picker's
 * private fields mCalendarPopupWindow, mTimePickerPopupWindow and mShowList by name, so renaming
 * those fields breaks these tests. A second test checks that destroying the picker leaves a cursor
 * opened elsewhere readable.
 */
package com.mm.android.playphone.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.direct.commonmodule.widget.extendedcalendarview.ExtendedCalendarView;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.DeviceListPlaybackActivity;
import com.mm.android.direct.gdmssphone.ListElement;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter;
import com.mm.android.playphone.PlayRig;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.MemoryChannel;
import com.mm.db.MemoryChannelManager;
import com.mm.logic.utility.TimeUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Playback by time through the picker, opened by the Playback page's device list button: channels
 * ticked, the span set with the date and time pops, and what the picker hands back played there.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackPickerTest {
    @After
    public void tearDown() {
        PlayRig.tearDown();
    }

    @Test
    public void theDeviceListButtonPicksChannelsAndASpanThatArePlayedBack() throws Exception {
        PlayRig rig = new PlayRig();
        Device device = rig.addDevice("Depot", "10.0.0.60", 2, PlayRig.PASSWORD, "Replay_01", "Replay_02");
        // Channel 0 has two records, 08:00 to 08:20 and 08:30 to 08:35, and channel 1 has one, so
        // the time bar of window 0 later holds two clips.
        PlayRig.sim("10.0.0.60")
                .addRecord(0, TimeUtils.toNetTime(2026, 12, 1, 8, 0, 0), TimeUtils.toNetTime(2026, 12, 1, 8, 20, 0), 0)
                .addRecord(0, TimeUtils.toNetTime(2026, 12, 1, 8, 30, 0), TimeUtils.toNetTime(2026, 12, 1, 8, 35, 0), 0)
                .addRecord(1, TimeUtils.toNetTime(2026, 12, 1, 8, 5, 0), TimeUtils.toNetTime(2026, 12, 1, 8, 40, 0), 0);
        // the main screen's Playback page and its device list button
        CCTVMainActivity main = Robolectric.buildActivity(CCTVMainActivity.class, new Intent().putExtra("Position", -1)).setup().get();
        // Switching the main screen to its Playback page goes through the static helper, so settle
        // must run before the page fragment is looked up.
        MainNativationHelper.goMainPage(MainNativationHelper.FunctionMode.playback);
        PlayRig.settle();
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
        page.getView().findViewById(R.id.device_list_img).performClick();
        // The start intent is kept, because receiveResult later needs the same intent to route the
        // result back.
        Intent start = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(DeviceListPlaybackActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(DeviceListPlaybackActivity.TYPE_MULTI, start.getStringExtra("type"));
        DeviceListPlaybackActivity picker = Robolectric.buildActivity(DeviceListPlaybackActivity.class, start).setup().get();

        // the span: 2026-12-01 07:00 to 09:00, each through the date pop then the time pop; an
        // end before the start is refused first
        pick(picker, R.id.start_time_text, 7);
        // An end of 06:00 before the 07:00 start must be refused with a toast and leave the picker
        // open. Only then is the end set to 09:00.
        pick(picker, R.id.end_time_text, 6);
        picker.findViewById(R.id.start_parent).performClick();
        assertEquals("The end must be after the start", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        pick(picker, R.id.end_time_text, 9);

        // the device row opens its channels; both are ticked
        ListView list = (ListView) picker.findViewById(R.id.list_tree);
        // The device row has to be opened first, because its channel rows only enter mShowList
        // after that. rowOf reads the list again on each call, so the indexes match the current
        // rows.
        click(list, rowOf(picker, device.getDeviceName()));
        click(list, rowOf(picker, "Channel 01"));
        click(list, rowOf(picker, "Channel 02"));
        picker.findViewById(R.id.start_parent).performClick();
        // Confirming with both channels ticked and a valid span ends the picker with result code
        // 1.
        assertEquals(1, shadowOf(picker).getResultCode());

        // the result comes back to the main screen, which hands it to the page
        shadowOf(main).receiveResult(start, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        PlayRig.settle();
        PlaybackFragment<PlaybackPresenter> f = (PlaybackFragment<PlaybackPresenter>) ((PlayParentFragment) page)
                .getChildFragmentManager().findFragmentById(R.id.child_content);
        PlayWindow window = (PlayWindow) f.getView().findViewById(com.mm.android.playmodule.R.id.play_window);
        assertEquals(PlayHelper.PlayState.STATUS_PLAYING.ordinal(), window.getPlayerStatus(0));
        assertEquals(PlayHelper.PlayState.STATUS_PLAYING.ordinal(), window.getPlayerStatus(1));
        // Only channel 0's records are counted here: two records inside 07:00 to 09:00 give two
        // clips.
        assertEquals(2, PlayRig.<PlaybackPresenter>presenter(f).getTimebarElement(0).getClips().size());
    }

    @Test
    public void closingThePickerLeavesAnotherThreadsQueryWorking() {
        new PlayRig();
        MemoryChannel memory = new MemoryChannel();
        memory.setSplite(4);
        // The query below selects id = 1, so it relies on this memory channel being the first one
        // stored and getting id 1.
        MemoryChannelManager.instance().addMemoryChannel(memory);
        // the Preview's worker mid-query, as MemoryChannelManager.getMemoryChannel has it
        Cursor running = DBHelper.instance().getDatabase().rawQuery("SELECT channelids, splite FROM memorychannel WHERE id = 1", null);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DeviceListPlaybackActivity.class)
                .putExtra("type", DeviceListPlaybackActivity.TYPE_MULTI).putExtra("source", DeviceListPlaybackActivity.SOURCE_PLAYBACK)
                .putIntegerArrayListExtra("openChannels", new ArrayList<Integer>());
        // setup followed by destroy runs the picker's whole lifecycle while the cursor stays open.
        Robolectric.buildActivity(DeviceListPlaybackActivity.class, start).setup().destroy();
        // Column 1 is splite, so it reads back the 4 stored above, which shows the cursor still
        // works after the picker is gone.
        assertTrue(running.moveToFirst());
        assertEquals(4, running.getInt(1));
        running.close();
    }

    /** Taps a time field, picks 2026-12-01 in the date pop and hour:00 in the time pop. */
    private static void pick(DeviceListPlaybackActivity picker, int field, int hour) throws Exception {
        picker.findViewById(field).performClick();
        // The popup is read from the picker's field after the tap, so the tap must be what creates
        // and shows it.
        PopupWindow datePop = pop(picker, "mCalendarPopupWindow");
        assertTrue(datePop.isShowing());
        ExtendedCalendarView calendar = (ExtendedCalendarView) datePop.getContentView().findViewById(R.id.calendar);
        // The deprecated Date constructor counts years from 1900, so 126 gives the same year the
        // records use.
        calendar.setSelectedDayByOut(new Date(126, Calendar.DECEMBER, 1));
        // The second child of the calendar view is taken to be the day grid.
        GridView days = (GridView) calendar.getChildAt(1);
        // December 2026 starts on a Tuesday: cell 2 is the 1st
        days.performItemClick(days.getAdapter().getView(2, null, days), 2, 2);
        // Confirming the date is what opens the time popup, so the time popup is read only after
        // this click.
        datePop.getContentView().findViewById(R.id.conform).performClick();
        PopupWindow timePop = pop(picker, "mTimePickerPopupWindow");
        assertTrue(timePop.isShowing());
        TimePicker time = (TimePicker) timePop.getContentView().findViewById(R.id.timepicker);
        time.setHour(hour);
        time.setMinute(0);
        timePop.getContentView().findViewById(R.id.conform).performClick();
    }

    /**
     * Reads a private PopupWindow field of the picker by name. A missing field throws
     * NoSuchFieldException, which fails the calling test.
     */
    private static PopupWindow pop(Object picker, String field) throws Exception {
        java.lang.reflect.Field f = DeviceListPlaybackActivity.class.getDeclaredField(field);
        f.setAccessible(true);
        return (PopupWindow) f.get(picker);
    }

    @SuppressWarnings("unchecked")
    private static int rowOf(DeviceListPlaybackActivity picker, String name) throws Exception {
        java.lang.reflect.Field f = DeviceListPlaybackActivity.class.getDeclaredField("mShowList");
        f.setAccessible(true);
        java.util.List<ListElement> rows = (java.util.List<ListElement>) f.get(picker);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rows.size(); i++) {
            if (name.equals(rows.get(i).getName())) {
                return i;
            }
            names.append(rows.get(i).getName()).append(';');
        }
        throw new AssertionError("no row " + name + " in " + names);
    }

    /** A tap on a row, after the list's guard against taps less than 500 ms apart. */
    private static void click(ListView list, int row) throws InterruptedException {
        // Each call sleeps 600 ms, more than the 500 ms guard, so consecutive taps are all
        // accepted.
        Thread.sleep(600);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }
}
