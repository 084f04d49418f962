// Stand-in for the device SDK's NET_PARAM (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_PARAM {
    public int nWaittime;
    public int nConnectTime;
    public int nGetConnInfoTime;
    public int nSubConnectSpaceTime;
    public byte byNetType;
}
