// Stand-in for the device SDK's SDKDEV_MMS_CFG (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class SDKDEV_MMS_CFG {
    public int dwEnable;
    public byte byType;
    public byte[] SZTitle = new byte[32];
    public int dwReceiverNum;
    public byte[][] SZReceiver = new byte[8][32];
}
