package com.mm.android.direct.cctv.playbackcontrol;

import com.mm.android.direct.cctv.playbackinterface.IOpenChannel;
import com.mm.android.direct.cctv.playbackinterface.IPopwindowStates;
import com.mm.android.direct.cctv.playbackinterface.ITimeStates;
import com.mm.android.direct.cspsslite.R;

import java.util.Calendar;
import java.util.Date;

/**
 * The playback span picked in the channel list: a start and an end, each set by a date (the
 * calendar pop, then the time pop follows) and a time; the end must come after the start.
 */
public class PlaybackTabController {
    private ITimeStates mTimeStates;
    private IPopwindowStates mPopwindowStates;
    private IOpenChannel mOpenChannel;
    private Date mStartTime = new Date();
    private Date mEndTime = new Date();

    public void setITimeStates(ITimeStates timeStates) {
        mTimeStates = timeStates;
    }

    public void setIPopwindowStates(IPopwindowStates popwindowStates) {
        mPopwindowStates = popwindowStates;
    }

    public void setIOpenChannel(IOpenChannel openChannel) {
        mOpenChannel = openChannel;
    }

    public Date getStartTime() {
        return mStartTime;
    }

    public void setStartTime(Date startTime) {
        mStartTime = startTime;
    }

    public Date getEndTime() {
        return mEndTime;
    }

    public void setEndTime(Date endTime) {
        mEndTime = endTime;
    }

    /** True when the end comes after the start; else the refusal is told. */
    public boolean validEndTime(String source) {
        if (!mEndTime.after(mStartTime)) {
            mTimeStates.onInvalid(R.string.playback_time_invalid);
            return false;
        }
        return true;
    }

    /** 1: the start's date, 2: the end's. */
    public void showCalendarPopwindow(int which) {
        if (which == 1) {
            mPopwindowStates.onShowStartCalendar(mStartTime);
        } else {
            mPopwindowStates.onShowEndCalendar(mEndTime);
        }
    }

    public void selectStartDate(Date date) {
        mStartTime = withDate(mStartTime, date);
        mTimeStates.onStartDateChanged(mStartTime);
        mPopwindowStates.onDismissCalendar();
        mPopwindowStates.onShowStartTimepicker(mStartTime);
    }

    public void selectEndDate(Date date) {
        mEndTime = withDate(mEndTime, date);
        mTimeStates.onEndDateChanged(mEndTime);
        mPopwindowStates.onDismissCalendar();
        mPopwindowStates.onShowEndTimepicker(mEndTime);
    }

    public void selectStartTime(Date time, String source) {
        mStartTime = time;
        mTimeStates.onStartTimeChanged(mStartTime);
        mPopwindowStates.onDismissTimePicker();
    }

    public void selectEndTime(Date time, String source) {
        mEndTime = time;
        mTimeStates.onEndTimeChanged(mEndTime);
        mPopwindowStates.onDismissTimePicker();
    }

    /** The time of day of time on the day of date. */
    private static Date withDate(Date time, Date date) {
        Calendar t = Calendar.getInstance();
        t.setTime(time);
        Calendar d = Calendar.getInstance();
        d.setTime(date);
        t.set(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH));
        return t.getTime();
    }
}
