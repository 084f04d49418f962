// Stand-in for the device SDK's AV_CFG_VideoColor (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class AV_CFG_VideoColor {
    public int nBrightness;
    public int nContrast;
    public int nHue;
    public int nSaturation;
}
