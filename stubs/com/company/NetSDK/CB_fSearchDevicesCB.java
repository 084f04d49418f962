// Stand-in for the device SDK's CB_fSearchDevicesCB (com.company.NetSDK): one call per device found.
package com.company.NetSDK;

public interface CB_fSearchDevicesCB {
    void invoke(DEVICE_NET_INFO_EX devicNetInfoEX);
}
