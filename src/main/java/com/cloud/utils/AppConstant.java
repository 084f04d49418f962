package com.cloud.utils;

/**
 * Cloud device type codes named by their callers.
 */
public class AppConstant {
    /** Doorbell camera: it sleeps and is woken (DeviceWakeUp) before use. */
    public static final int DB10_TYPE = 7;
}
