// Stand-in for the device SDK's CFG_VIDEOENC_OPT (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class CFG_VIDEOENC_OPT {
    public boolean bAudioEnable;
    public boolean bVideoEnable;
    public CFG_VIDEO_FORMAT stuVideoFormat = new CFG_VIDEO_FORMAT();
}
