// Stand-in for the device SDK (com.company.NetSDK): the door-open control's parameter (which lock).
package com.company.NetSDK;

public class NET_CTRL_ACCESS_OPEN {
    public int nChannelID;
}
