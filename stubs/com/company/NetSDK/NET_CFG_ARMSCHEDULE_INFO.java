// Stand-in for the device SDK's NET_CFG_ARMSCHEDULE_INFO (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_CFG_ARMSCHEDULE_INFO {
    public boolean bEnable;
}
