package com.mm.android.direct.cctv.playbackinterface;

import java.util.Date;

/**
 * Shows and hides the date and time pops for the start or the end of the playback span.
 */
public interface IPopwindowStates {
    void onShowStartCalendar(Date startDate);

    void onShowEndCalendar(Date endDate);

    void onDismissCalendar();

    void onShowStartTimepicker(Date startDate);

    void onShowEndTimepicker(Date endDate);

    void onDismissTimePicker();
}
