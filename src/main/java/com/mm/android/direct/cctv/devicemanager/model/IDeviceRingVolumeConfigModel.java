package com.mm.android.direct.cctv.devicemanager.model;

import android.os.Handler;

/**
 * Module: the ring volume of a bell.
 */
public interface IDeviceRingVolumeConfigModel {
    void getRingVolumeConfig(String deviceSN, Handler handler);

    void setRingVolumeConfig(String deviceSn, int volumeValue, Handler handler);
}
