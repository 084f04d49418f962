package com.mm.android.direct.commonmodule.utility;

/**
 * The external storage snapshots and recordings go to, as the older screens ask for it: the
 * same storage as mobilecommon's SDCardUtil.
 */
public class SDCardUtil extends com.mm.android.mobilecommon.utils.SDCardUtil {
    /** True when the storage is mounted. */
    public static boolean isSDCardUseable() {
        return hasSDCardExist();
    }

    /** True when the storage has room for a snapshot or a recording. */
    public static boolean checkSDCard() {
        return hasEnoughFreeSpace();
    }
}
