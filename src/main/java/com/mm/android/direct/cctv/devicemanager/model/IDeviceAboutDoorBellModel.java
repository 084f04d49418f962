package com.mm.android.direct.cctv.devicemanager.model;

import android.os.Handler;

/**
 * Module: the door stations and bells linked to a doorbell.
 */
public interface IDeviceAboutDoorBellModel {
    void queryAboutRingList(int type, String deviceSN, Handler handler);
}
