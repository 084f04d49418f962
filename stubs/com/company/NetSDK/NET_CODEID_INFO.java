// Stand-in for the device SDK's NET_CODEID_INFO (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_CODEID_INFO {
    public boolean bEnable;
    public int emSenseMethod;
    public int emType;
    public int nChannel;
    public byte[] szSerialNumber = new byte[32];
}
