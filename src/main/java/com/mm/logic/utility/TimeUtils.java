package com.mm.logic.utility;

import com.company.NetSDK.NET_TIME;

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
}
