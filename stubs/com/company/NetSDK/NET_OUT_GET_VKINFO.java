// Stand-in for the device SDK's NET_OUT_GET_VKINFO (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_OUT_GET_VKINFO {
    public NET_VKINFO stuVKInfo = new NET_VKINFO();
}
