// Stand-in for the device SDK's DEVICE_NET_INFO_EX (com.company.NetSDK): what a search reports of a device.
package com.company.NetSDK;

public class DEVICE_NET_INFO_EX implements java.io.Serializable {
    public byte[] szMac = new byte[40];
    public byte[] szSerialNo = new byte[48];
    public byte byInitStatus;
}
