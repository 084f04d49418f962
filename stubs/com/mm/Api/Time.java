// Stand-in for the legacy play SDK's Time (com.mm.Api): a play position, read as text.
package com.mm.Api;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Time {
    private final long seconds;

    /** seconds: the position in seconds since 1970. */
    public Time(long seconds) {
        this.seconds = seconds;
    }

    @Override
    public String toString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(seconds * 1000));
    }
}
