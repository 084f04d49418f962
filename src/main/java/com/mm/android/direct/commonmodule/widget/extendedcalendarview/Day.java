package com.mm.android.direct.commonmodule.widget.extendedcalendarview;

/**
 * A day of the calendar: year, month (0-11) and day of the month.
 */
public class Day {
    private final int year;
    private final int month;
    private final int day;

    public Day(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
