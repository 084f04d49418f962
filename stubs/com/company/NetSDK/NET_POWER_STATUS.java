// Stand-in for the device SDK's NET_POWER_STATUS (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_POWER_STATUS {
    public boolean bEnable;
    public int nCount;
}
