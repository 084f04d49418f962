// Stand-in for the device SDK's SDKDEV_VERSION_INFO (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class SDKDEV_VERSION_INFO {
    public byte[] szDevType = new byte[32];
    public byte[] szSoftWareVersion = new byte[128];
}
