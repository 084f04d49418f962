package com.mm.logic.utility;

import com.company.NetSDK.CFG_TIME_SECTION;
import com.company.NetSDK.NET_TIME;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Conversions between the device SDK's NET_TIME, Date, Calendar and text. NET_TIME months count
 * from 1.
 */
public class TimeUtils {

    /**
     * Negative, zero or positive as first is earlier than, the same as or later than second.
     */
    public static int compareNetTime(NET_TIME first, NET_TIME second) {
        int[] a = {first.dwYear, first.dwMonth, first.dwDay, first.dwHour, first.dwMinute, first.dwSecond};
        int[] b = {second.dwYear, second.dwMonth, second.dwDay, second.dwHour, second.dwMinute, second.dwSecond};
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return a[i] < b[i] ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Seconds since the epoch of the NET_TIME read in local time.
     */
    public static long NetTimeToSecode(NET_TIME time) {
        return NetTimeToData(time).getTime() / 1000;
    }

    public static Date NetTimeToData(NET_TIME time) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(time.dwYear, time.dwMonth - 1, time.dwDay, time.dwHour, time.dwMinute, time.dwSecond);
        return calendar.getTime();
    }

    /**
     * As NetTimeToData, to the whole second.
     */
    public static Date NetTimeToDataEX(NET_TIME time) {
        return new Date(NetTimeToSecode(time) * 1000);
    }

    public static NET_TIME toNetTime(int year, int month, int day, int hour, int minute, int second) {
        NET_TIME time = new NET_TIME();
        time.dwYear = year;
        time.dwMonth = month;
        time.dwDay = day;
        time.dwHour = hour;
        time.dwMinute = minute;
        time.dwSecond = second;
        return time;
    }

    public static NET_TIME Calendar2NetTime(Calendar calendar) {
        return toNetTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }

    public static NET_TIME Date2NetTime(Date date) {
        return Calendar2NetTime(Date2Calendar(date));
    }

    public static Calendar Date2Calendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static String Date2String(Date date, String format) {
        return new SimpleDateFormat(format, Locale.US).format(date);
    }

    public static Date clonDate(Date date) {
        return date == null ? null : new Date(date.getTime());
    }

    /**
     * A new Date that many units (a Calendar field) after date.
     */
    public static Date addDate(Date date, int field, int amount) {
        Calendar calendar = Date2Calendar(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /**
     * Milliseconds of a "MM-dd HH:mm" time in the current year, or 0 when it does not parse.
     */
    public static long changeDateToUnix(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
                    .parse(Calendar.getInstance().get(Calendar.YEAR) + "-" + date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * A UTC time in format as local time in the same format; the text unchanged when it does not
     * parse.
     */
    public static String getConStringByString(String time, String format) {
        SimpleDateFormat utc = new SimpleDateFormat(format, Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return new SimpleDateFormat(format, Locale.US).format(utc.parse(time));
        } catch (ParseException e) {
            return time;
        }
    }

    /**
     * "HH:mm-HH:mm" of a time section.
     */
    public static String TimeSetionToString(CFG_TIME_SECTION section) {
        return String.format(Locale.US, "%02d:%02d-%02d:%02d", section.nBeginHour, section.nBeginMin, section.nEndHour, section.nEndMin);
    }
}
