// Stand-in for the device SDK's NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY {
    public int nChannel;
    public int nInterval;
}
