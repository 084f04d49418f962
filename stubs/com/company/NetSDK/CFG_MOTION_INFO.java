// Stand-in for the device SDK's CFG_MOTION_INFO (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class CFG_MOTION_INFO implements java.io.Serializable {
    public boolean abDetectRegion;
    public int nMotionRow;
    public int nMotionCol;
    public byte[][] byRegion = new byte[32][32];
    public CFG_MOTION_WINDOW[] stuRegion = {new CFG_MOTION_WINDOW()};
}
