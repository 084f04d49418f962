package com.telberen.client;

/**
 * The REST client's settings: its log, and whether (caSwitch > 0) and where a CA certificate
 * file is used to trust the server.
 */
public class TelberenClientEnvironment {
    private static final BaseLogger LOGGER = new BaseLogger();

    public static BaseLogger getLogger() {
        return LOGGER;
    }

    public static int getCaSwitch() {
        return 0;
    }

    public static String getCaPath() {
        return "";
    }
}
