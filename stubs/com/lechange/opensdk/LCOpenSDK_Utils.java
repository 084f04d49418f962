// Stand-in for the Lechange SDK's LCOpenSDK_Utils (com.lechange.opensdk): keeps the log level set.
package com.lechange.opensdk;

public class LCOpenSDK_Utils {
    private static int sLogLevel;
    private static String sLogPath;

    public static void setMobileLogLevel(int level, String path) {
        sLogLevel = level;
        sLogPath = path;
    }
}
