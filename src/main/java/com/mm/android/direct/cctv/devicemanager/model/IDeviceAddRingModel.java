package com.mm.android.direct.cctv.devicemanager.model;

import android.os.Handler;

import java.util.List;

/**
 * Module: linking bells to a door station.
 */
public interface IDeviceAddRingModel {
    void addAboutRing(String deviceSN, List<String> list, Handler handler);
}
