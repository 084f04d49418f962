/*
 * Supplies fixed values and device facts for the SaaS client's requests, all from static methods
 * with no state except one shared logger. The OS version and model come from android.os.Build; the
 * client type is "phone" and the prefix "/". Version, terminal id, app id and project are returned
 * as "".
 */
package com.cloud.saas.common.rest.client;

import android.os.Build;

import com.cloud.saas.common.rest.utils.BaseLogger_inside;

/**
 * What the SaaS client sends about itself: the API path prefix and version and the client
 * description of the x-pcs-client-ua header.
 */
public class TelberenClientEnvironment_inside {
    /**
     * Created once with the class and returned by getLogger to every caller.
     */
    private static final BaseLogger_inside LOGGER = new BaseLogger_inside();

    public static String getSaasPrefixUri() {
        return "/";
    }

    public static String getApiVersion() {
        return "";
    }

    public static String getClientUaClientType() {
        return "phone";
    }

    public static String getClientUaClientVersion() {
        return "";
    }

    public static String getClientUaClientOV() {
        // The Android release string of the running device, read each time.
        return Build.VERSION.RELEASE;
    }

    public static String getClientUaTerminalModel() {
        return Build.MODEL;
    }

    public static String getClientUaTerminalId() {
        return "";
    }

    public static String getClientUaAppid() {
        return "";
    }

    public static String getClientUaProject() {
        return "";
    }

    public static BaseLogger_inside getLogger() {
        return LOGGER;
    }
}
