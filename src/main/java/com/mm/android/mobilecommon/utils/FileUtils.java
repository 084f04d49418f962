package com.mm.android.mobilecommon.utils;

import java.io.File;

/**
 * File helpers of the play screens.
 */
public class FileUtils {
    /** Deletes the files in a folder (the folder stays). */
    public static void deleteFilesOfDirectory(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile()) {
                f.delete();
            }
        }
    }
}
