// Stand-in for the device SDK's NET_IN_GET_SMART_LOCK_REGISTER_INFO (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_IN_GET_SMART_LOCK_REGISTER_INFO {
    public byte[] szSerialNumber = new byte[64];
}
