/*
 * Defines the callbacks a device-detail screen implements: it receives device check results and is
 * told which screen to open next (preview, device list, time-zone setup, local sync or device
 * connection). The int constants 700 to 709 are the result codes passed with those callbacks.
 */
package com.mm.android.direct.cctv.devicemanager.minterface;

import com.cloud.db.entity.DeviceEntity;

import java.util.List;

public interface IDeviceDetailView {
    /**
     * Both arguments are ints here, while CheckDeviceResult takes an Object as its second
     * argument.
     */
    void CheckDeviceLoginResult(int resultCode, int resultJson);

    void CheckDeviceResult(int resultCode, Object resultJson);

    void GoPreview(String deviceSN);

    void GoDeviceList();

    void GoTimeZoneConfig(DeviceEntity deviceEntity);

    void goSynchronizeLocal(List<String> results, String deviceSN);

    void GoDahuaDeviceConnnect();

    /**
     * The codes are consecutive from 700, so a new code should take the next free value after 709.
     */
    static final int NOTREGISTER = 700;
    static final int BOUNDBYSELF = 701;
    static final int BOUNDBYOTHER = 702;
    static final int BOUNDBYUNKNOWN = 703;
    static final int DEVICEOFFLINE = 704;
    static final int CONNECTERROR = 705;
    static final int NOSUPPORTADD = 706;
    static final int UNSUPPORTUSORCA = 707;
    static final int BINDDEVICEFAILED = 708;
    /** The device has a code: ask for it (resultJson is the AddDeviceInfo). */
    static final int NEEDDEVICECODE = 709;

    boolean getSynchronizedState();

}
