package com.mm.android.base.devicemain.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.Calendar;
import java.util.HashMap;

/**
 * The record calendar: the days of a month that have cloud records are marked.
 */
public interface RecordCalendarConstract {

    interface View extends IBaseView {
        void updateRecordFlag(HashMap<String, com.haibin.calendarview.Calendar> flags);
    }

    interface Presenter extends IBasePresenter {
        void queryRecordMask(int year, int month);

        void updateCurState(Calendar calendar);

        String getStrFromCalendar();

        Calendar getCurDate();
    }
}
