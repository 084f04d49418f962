package com.mm.android.direct.cctv.playbackinterface;

import java.util.Date;

/**
 * Told when the playback span's start or end date or time changes, or a choice is refused (the
 * message's string id).
 */
public interface ITimeStates {
    void onInvalid(int errorCodeRes);

    void onStartDateChanged(Date startDate);

    void onEndDateChanged(Date endDate);

    void onStartTimeChanged(Date startDate);

    void onEndTimeChanged(Date endDate);
}
