package com.mm.android.direct.commonmodule.utility;

import android.content.Context;

/**
 * The external storage snapshots and recordings go to, as the older screens ask for it: the
 * same storage as mobilecommon's SDCardUtil; and where the push list keeps what it fetches.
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

    /**
     * The folder of the face pictures of face detection pushes, ending in "/": one subfolder per
     * alarm id under it.
     */
    public static String getFacePicturePath(Context context) {
        return getSDCardPath() + "/snapshot/facePicture/";
    }
}
