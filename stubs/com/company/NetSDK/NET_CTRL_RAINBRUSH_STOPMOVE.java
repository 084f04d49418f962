// Stand-in for the device SDK's NET_CTRL_RAINBRUSH_STOPMOVE (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_CTRL_RAINBRUSH_STOPMOVE {
    public int nChannel;
}
