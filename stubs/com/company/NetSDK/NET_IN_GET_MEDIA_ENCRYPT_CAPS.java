// Stand-in for the device SDK's NET_IN_GET_MEDIA_ENCRYPT_CAPS (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_IN_GET_MEDIA_ENCRYPT_CAPS {
    public int nChannelOffset;
    public int nChannelCount;
}
