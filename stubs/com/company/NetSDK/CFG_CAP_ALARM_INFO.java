// Stand-in for the device SDK's CFG_CAP_ALARM_INFO (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class CFG_CAP_ALARM_INFO {
    public boolean bFlashLight;
}
