// Stand-in for the device SDK's NET_IN_SET_SMART_LOCK_USERNAME (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_IN_SET_SMART_LOCK_USERNAME {
    public int emType;
    public byte[] szName = new byte[128];
    public byte[] szSerialNumber = new byte[64];
    public byte[] szUserID = new byte[64];
}
