// Stand-in for the device SDK's NET_OUT_SIMINFO_GET_SIMSTATE (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_OUT_SIMINFO_GET_SIMSTATE {
    public int emMode;
}
