/*
 * Each call takes the bell's serial and reports through the given handler; setTestBellRing also
 * takes the serials of the bells that should play the ring.
 */
package com.mm.android.direct.cctv.devicemanager.model;

import android.os.Handler;

import java.util.List;

/**
 * Module: the ring sound of a bell.
 */
public interface IDeviceRingSoundConfigModel {
    void getRingMusicList(String deviceSN, Handler handler);

    void setRingMusic(String deviceSN, int index, Handler handler);

    void setTestBellRing(String deviceSN, int index, List<String> dstSnList, Handler handler);
}
