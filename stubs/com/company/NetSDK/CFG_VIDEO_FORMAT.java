// Stand-in for the device SDK's CFG_VIDEO_FORMAT (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class CFG_VIDEO_FORMAT {
    public boolean abProfile;
    public boolean bAudioEnable;
    public boolean bVideoEnable;
    public int emBitRateControl;
    public int emCompression;
    public int emImageQuality;
    public int emProfile;
    public int nBitRate;
    public int nFrameRate;
    public int nWidth;
    public int nHeight;
}
