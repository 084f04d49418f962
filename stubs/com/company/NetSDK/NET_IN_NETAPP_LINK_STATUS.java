// Stand-in for the device SDK's NET_IN_NETAPP_LINK_STATUS (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_IN_NETAPP_LINK_STATUS {
    public byte[] szEthName = new byte[64];
}
