// Stand-in for the device SDK's NET_IN_INIT_DEVICE_ACCESS (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_IN_INIT_DEVICE_ACCESS {
    public byte[] szMac = new byte[40];
    public byte[] szUserName = new byte[128];
    public byte[] szPwd = new byte[128];
    public byte byNetAccess;
    public byte byUpgradeCheck;
}
