package com.mm.android.direct.cloud.storage.bean;

import java.util.Calendar;

/**
 * One cell of the record calendar: its type (0 week name, 1 day with records, 2 empty day) and its
 * day.
 */
public class CalendarAdapterItemBean {
    private int type;
    private Calendar calendar;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }
}
