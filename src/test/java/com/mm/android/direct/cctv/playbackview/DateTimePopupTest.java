/*
 * Drives the playback picker's calendar popup and time popup through their own widgets and checks
 * the date each hands its listener on confirm. Both popups start from the same selected date. A
 * single shared slot records the latest listener result, so the time check overwrites the calendar
 * result.
 */
package com.mm.android.direct.cctv.playbackview;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TimePicker;

import com.mm.android.direct.commonmodule.widget.extendedcalendarview.ExtendedCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The playback picker's date and time pops: the day tapped and the time set reach the listener
 * on confirm, keeping the rest of the date.
 */
@RunWith(RobolectricTestRunner.class)
public class DateTimePopupTest {

    @Test
    public void theDayTappedAndTheTimeSetAreConfirmed() {
        // The start date carries a time of day. The calendar check then shows that hour and minute
        // survive a change of day, and the time check shows that the day survives a change of
        // time.
        Date start = new GregorianCalendar(2026, Calendar.DECEMBER, 1, 8, 30, 0).getTime();
        // A one-element array lets the lambda listeners store their result, since a captured local
        // must be effectively final.
        final Date[] picked = new Date[1];
        CalendarPopupWindow calendar = new CalendarPopupWindow(RuntimeEnvironment.getApplication(), 600, 600);
        calendar.setOnStatueChangeListener(selectedDate -> picked[0] = selectedDate);
        calendar.setSelectedDate(start);
        ExtendedCalendarView view = (ExtendedCalendarView) calendar.getContentView().findViewById(com.mm.android.direct.cspsslite.R.id.calendar);
        // Child 1 of the calendar view is taken as the grid of day cells, so this test depends on
        // that child order.
        GridView days = (GridView) view.getChildAt(1);
        // December 2026 starts on a Tuesday: two blank cells, then the 1st; the 15th is cell 16
        days.performItemClick(days.getAdapter().getView(16, null, days), 16, 16);
        // The assertion below relies on the confirm tap delivering the chosen date to the
        // listener.
        calendar.getContentView().findViewById(com.mm.android.direct.cspsslite.R.id.conform).performClick();
        assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 15, 8, 30, 0).getTime(), picked[0]);

        TimePickerPopupWindow time = new TimePickerPopupWindow(RuntimeEnvironment.getApplication(), 600, 600);
        time.setOnStatueChangeListener(selectedDate -> picked[0] = selectedDate);
        time.setSelectedDate(start);
        TimePicker picker = (TimePicker) time.getContentView().findViewById(com.mm.android.direct.cspsslite.R.id.timepicker);
        // The hour is set in 24-hour form and read back as HOUR_OF_DAY, so 17:45 must come back
        // while the day stays the 1st from the start date.
        picker.setHour(17);
        picker.setMinute(45);
        time.getContentView().findViewById(com.mm.android.direct.cspsslite.R.id.conform).performClick();
        Calendar c = Calendar.getInstance();
        c.setTime(picked[0]);
        assertEquals(1, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(17, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, c.get(Calendar.MINUTE));
    }
}
