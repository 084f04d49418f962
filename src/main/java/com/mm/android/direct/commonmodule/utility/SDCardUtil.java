package com.mm.android.direct.commonmodule.utility;

import android.content.Context;
import android.os.Environment;

/**
 * Where the push list keeps what it fetches from devices on external storage.
 */
public class SDCardUtil {
    /**
     * The folder of the face pictures of face detection pushes, ending in "/": one subfolder per
     * alarm id under it.
     */
    public static String getFacePicturePath(Context context) {
        return Environment.getExternalStorageDirectory().getPath() + "/snapshot/facePicture/";
    }
}
