package com.mm.android.direct.cctv.devicemanager.model;

import android.os.Handler;

import com.mm.db.Device;

public interface SolarSystemModel {

    /**
     * Reads the device's solar system; the handler gets message 3149800 with the list in obj and
     * the error in arg1 (0 when read).
     */
    void getSolarSystem(Handler handler);

    Device getDeviceInfo();

    void setDeviceInfo(Device device);
}
