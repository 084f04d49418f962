// Stand-in for the device SDK's SDKDEV_WLAN_INFO (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class SDKDEV_WLAN_INFO {
    public int nEncryption;
    public byte byConnectedFlag;
    public byte[] szSSID = new byte[36];
    public byte[][] szKeys = new byte[4][32];
    public byte[] szWPAKeys = new byte[128];
}
