// Stand-in for the device SDK's NET_IN_PWD_SPECI (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_IN_PWD_SPECI {
    public byte[] szMac = new byte[40];
}
