// Stand-in for the device SDK's CFG_MOTION_WINDOW (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class CFG_MOTION_WINDOW implements java.io.Serializable {
    public int nMotionRow;
    public int nMotionCol;
    public byte[][] byRegion = new byte[32][32];
}
