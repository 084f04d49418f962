// Stand-in for the device SDK's list of the Wi-Fi access points a device sees (com.company.NetSDK):
// plain data, room for count entries; nCount is how many the device filled.
package com.company.NetSDK;

public class NET_OUT_WLAN_ACCESSPOINT {
    public int nCount;
    public NET_WLAN_ACCESSPOINT_INFO[] stuInfo;

    public NET_OUT_WLAN_ACCESSPOINT(int count) {
        stuInfo = new NET_WLAN_ACCESSPOINT_INFO[count];
        for (int i = 0; i < count; i++) {
            stuInfo[i] = new NET_WLAN_ACCESSPOINT_INFO();
        }
    }
}
