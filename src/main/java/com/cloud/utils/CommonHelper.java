package com.cloud.utils;

import java.util.Locale;

/**
 * Helpers for cloud devices.
 */
public class CommonHelper {
    /**
     * The local device type code of a cloud device, from the type the cloud names and its model
     * serial: 2 camera (IPC, SD), 3 recorder, 5 door station (VTO), 6 chime, 7 doorbell camera (DB).
     */
    public static int getDevTypeCodeBySerial(String deviceType, String serial) {
        String type = deviceType == null ? "" : deviceType.toUpperCase(Locale.US);
        String model = serial == null ? "" : serial.toUpperCase(Locale.US);
        if (type.contains("DB") || model.contains("DB")) {
            return AppConstant.DB10_TYPE;
        }
        if (type.contains("VTO")) {
            return 5;
        }
        if (type.contains("CHIME") || type.contains("RING")) {
            return 6;
        }
        if (type.contains("IPC") || type.contains("SD")) {
            return 2;
        }
        return 3;
    }
}
