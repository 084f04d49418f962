// Stand-in for the device SDK's NET_WLAN_ACCESSPOINT_INFO (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_WLAN_ACCESSPOINT_INFO implements Serializable {
    public int nAuthMode;
    public int nEncrAlgr;
    public byte[] szSSID = new byte[36];
}
