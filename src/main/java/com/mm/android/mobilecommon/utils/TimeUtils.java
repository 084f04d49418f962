package com.mm.android.mobilecommon.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time helpers of the push layer: push times and the phone's time zone offset.
 */
public class TimeUtils {

    /** A push time in seconds since 1970 as "yyyy-MM-dd HH:mm:ss" in UTC. */
    public static String long2String(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time * 1000));
    }

    /** The phone's offset from UTC now, in seconds. */
    public static int getTimeOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    /** Whether the day of the calendar is today or an earlier day. */
    public static boolean isTodayOrBefore(Calendar calendar) {
        Calendar today = Calendar.getInstance();
        if (calendar.get(Calendar.YEAR) != today.get(Calendar.YEAR)) {
            return calendar.get(Calendar.YEAR) < today.get(Calendar.YEAR);
        }
        return calendar.get(Calendar.DAY_OF_YEAR) <= today.get(Calendar.DAY_OF_YEAR);
    }
}
