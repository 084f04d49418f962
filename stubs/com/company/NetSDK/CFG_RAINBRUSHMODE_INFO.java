// Stand-in for the device SDK's CFG_RAINBRUSHMODE_INFO (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class CFG_RAINBRUSHMODE_INFO {
    public int emMode;
}
