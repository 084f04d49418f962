// Stand-in for the device SDK's NET_VKINFO (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_VKINFO {
    public byte[] szVKID = new byte[64];
    public byte[] szVK = new byte[256];
}
