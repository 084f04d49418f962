/*
 * Sends log calls through one set of static switches. d, i, w and e all pass to log, which prints
 * to logcat when that is on. It also appends a line to a daily file under the save path when file
 * logging is on, a path is set and the tag is not filtered. d drops its message entirely when the
 * debug flag is off. The flags, path and filter list are static state shared by every caller, so
 * setLogMode and setLogSavePath must have run before anything reaches the file.
 */
package com.mm.android.dahua.utility;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * App log: to logcat when enabled, and to a file under the save path when file logging is on.
 * Tags in the filter list are left out of the file.
 */
public class LogHelper {

    private static boolean sLogcat = true;
    private static boolean sFile;
    private static boolean sDebug = true;
    private static String sSavePath;
    private static List<String> sFilterTags = new ArrayList<String>();

    public static void setLogMode(boolean logcat, boolean file, boolean debug) {
        sLogcat = logcat;
        sFile = file;
        sDebug = debug;
    }

    public static void setLogSavePath(String path) {
        sSavePath = path;
    }

    public static void setFilterTagList(List<String> tags) {
        // A null list becomes an empty one, so the contains check in log never has a null list to
        // call.
        sFilterTags = tags == null ? new ArrayList<String>() : tags;
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (sDebug) {
            log(Log.DEBUG, tag, msg, tr);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        log(Log.INFO, tag, msg, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        log(Log.WARN, tag, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }

    private static void log(int priority, String tag, String msg, Throwable tr) {
        if (sLogcat) {
            // The stack trace is added after a newline. String.valueOf turns a null message into
            // "null" instead of passing null to println.
            Log.println(priority, tag, tr == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(tr));
        }
        if (sFile && sSavePath != null && !sFilterTags.contains(tag)) {
            // Only the tag and message go to the file; the throwable is not written there.
            writeFile(tag, msg);
        }
    }

    /**
     * Synchronized so that lines from threads logging at the same moment are written one after
     * another.
     */
    private static synchronized void writeFile(String tag, String msg) {
        File dir = new File(sSavePath);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
        // Opened in append mode, with one file per day named log_ plus the day as yyyyMMdd.
        try (FileWriter writer = new FileWriter(new File(dir, "log_" + day + ".txt"), true)) {
            writer.write(time + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.w("LogHelper", "write failed", e);
        }
    }
}
