package com.mm.Component.Log;

/**
 * Stand-in for the native components' log settings (com.mm.Component.Log.Logger): keeps the level
 * and the log file it is given.
 */
public class Logger {

    private static int sLevel;
    private static String sTag = "";
    private static String sFile;
    private static int sMaxSize;
    private static int sFileCount;

    public static synchronized void setLogLevel(int level, String tag) {
        sLevel = level;
        sTag = tag;
    }

    public static synchronized void setLogFile(String file, int maxSize, int fileCount) {
        sFile = file;
        sMaxSize = maxSize;
        sFileCount = fileCount;
    }

}
