// Stand-in for the device SDK's NET_IN_GET_VKINFO (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_IN_GET_VKINFO {
    public int nChannelID;
}
