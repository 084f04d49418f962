package com.mm.android.direct.cctv.devicemanager.model;

import android.os.Handler;

import java.util.List;

/**
 * Module: the bells linked to a door station, and unlinking them.
 */
public interface IDeviceAboutRingModel {
    void queryAboutRingList(int type, String deviceSN, Handler handler);

    void unAboutRing(String srcSN, List<String> dstSnList, Handler handler);
}
