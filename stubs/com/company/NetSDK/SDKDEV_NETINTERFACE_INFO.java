// Stand-in for the device SDK's SDKDEV_NETINTERFACE_INFO (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class SDKDEV_NETINTERFACE_INFO {
    public byte[] szName = new byte[64];
}
