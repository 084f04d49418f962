/*
 * Callback that receives the result code of a device access initialisation.
 */
package com.mm.buss.commonmodule.init;

public interface DeviceAccessSettingListener {
    void onDevicesAccessSettingCallback(int result);
}
