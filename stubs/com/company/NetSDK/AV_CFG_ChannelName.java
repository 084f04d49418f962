// Stand-in for the device SDK's AV_CFG_ChannelName (com.company.NetSDK): one channel's title, the
// "ChannelTitle" config.
package com.company.NetSDK;

public class AV_CFG_ChannelName {
    public int nSerial;
    public char[] szName = new char[64];
}
