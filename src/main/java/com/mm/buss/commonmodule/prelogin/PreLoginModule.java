/*
 * Feeds the local devices that log in by serial to the name-solution service so their connections
 * can be set up ahead of login. setPreLoginDevice builds the complete list and hands it over in a
 * single call.
 */
package com.mm.buss.commonmodule.prelogin;

import com.mm.Component.NameSolution.DeviceLoginInfo;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 预登录：把本地的P2P设备交给名称解析模块预先建立连接
 */
public class PreLoginModule {
    private static PreLoginModule mModule;

    public static synchronized PreLoginModule instance() {
        if (mModule == null) {
            mModule = new PreLoginModule();
        }
        return mModule;
    }

    /**
     * Hands every local device that logs in by serial (device types other than 1 to 3) to the
     * pre-login service.
     */
    public void setPreLoginDevice() {
        List<DeviceLoginInfo> list = new ArrayList<DeviceLoginInfo>();
        // Devices of type 1, 2 or 3 are left out. Every other local device is passed on.
        for (Device device : DeviceManager.instance().getAllDevice(0)) {
            int type = device.getDeviceType();
            if (type == 1 || type == 2 || type == 3) {
                continue;
            }
            DeviceLoginInfo info = new DeviceLoginInfo();
            // The service is keyed by the local row id as text. The device's ip field is passed as
            // its sequence, which here holds the serial.
            info.deviceID = String.valueOf(device.getId());
            info.deviceSequence = device.getIp();
            info.user = device.getUserName();
            info.passWord = device.getPassWord();
            // A port that is not a number throws here, and the service then gets no list at all.
            info.port = Integer.valueOf(device.getPort());
            list.add(info);
        }
        INameSolution.instance().setPreLoginDevice(list);
    }
}
