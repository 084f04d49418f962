package com.mm.android.mobilecommon.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * The external storage the snapshots and recordings go to.
 */
public class SDCardUtil {
    /** Space a snapshot or a recording needs at least. */
    private static final long MIN_FREE_SPACE = 10L * 1024 * 1024;

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static boolean hasSDCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasEnoughFreeSpace() {
        StatFs stat = new StatFs(getSDCardPath());
        return stat.getAvailableBytes() >= MIN_FREE_SPACE;
    }
}
