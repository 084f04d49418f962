/*
 * Holds one channel's video colour configuration for a device. getColorConfig records the device
 * and channel, creates the holder once and has ColorModule fill it; resert and setColorConfig
 * write it back to that same device and channel. Only stuColor[0] is read or changed, so
 * getColorConfig must run first.
 */
package com.mm.android.direct.cctv.color;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.company.NetSDK.AV_CFG_VideoColor;
import com.mm.buss.cctv.color.ColorModule;
import com.mm.db.Device;

public class Color_module
{
    private Device mDevice;
    private int mChannelNum;
    public AV_CFG_ChannelVideoColor mVideoColor;

    public void getColorConfig(Device device, int channelNum)
    {
        this.mDevice = device;
        this.mChannelNum = channelNum;
        if (this.mVideoColor == null)
        {
            this.mVideoColor = new AV_CFG_ChannelVideoColor();
        }

        ColorModule.instance().getColorConfig(device, channelNum, this.mVideoColor);
    }

    public void resert()
    {
        // Sets brightness, contrast, hue and saturation of the first colour entry to 50 each, then
        // pushes the whole configuration to the device at once.
        AV_CFG_VideoColor color = mVideoColor.stuColor[0];
        color.nBrightness = 50;
        color.nContrast = 50;
        color.nHue = 50;
        color.nSaturation = 50;
        setColorConfig();
    }

    public void setColorConfig()
    {
        ColorModule.instance().setColorConfig(this.mDevice, this.mChannelNum, this.mVideoColor);
    }

    public AV_CFG_VideoColor getVideoColor()
    {
        return this.mVideoColor.stuColor[0];
    }
}
