// Stand-in for the device SDK's OPR_RIGHT_NEW (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class OPR_RIGHT_NEW {
    public char[] name = new char[0];
    public int dwID;
}
