// Stand-in for the device SDK's CFG_NTP_INFO (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class CFG_NTP_INFO {
    public boolean bEnable;
    public int emTimeZoneType;
}
