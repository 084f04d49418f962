// Stand-in for the device SDK's NET_CTRL_RAINBRUSH_MOVEONCE (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_CTRL_RAINBRUSH_MOVEONCE {
    public int nChannel;
}
