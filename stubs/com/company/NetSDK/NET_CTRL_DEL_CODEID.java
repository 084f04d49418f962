// Stand-in for the device SDK's NET_CTRL_DEL_CODEID (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_CTRL_DEL_CODEID {
    public byte[] szSerialNumber = new byte[32];
}
