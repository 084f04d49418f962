/*
 * Keeps one device channel's video color settings in a single reused AV_CFG_ChannelVideoColor.
 * getColorConfig stores the device and channel and passes the object to ColorModule, resert and
 * getVideoColor work on its first color entry, and setColorConfig sends the whole object back, so
 * getColorConfig must run first.
 */
package com.mm.android.playmodule.manager.color;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.company.NetSDK.AV_CFG_VideoColor;
import com.mm.buss.cctv.color.ColorModule;
import com.mm.db.Device;

public class Color_module {

    public AV_CFG_ChannelVideoColor mVideoColor;
    private Device mDevice;
    private int mChannelNum;

    public void getColorConfig(Device device, int channelNum) {
        this.mDevice = device;
        this.mChannelNum = channelNum;
        if (this.mVideoColor == null) {
            this.mVideoColor = new AV_CFG_ChannelVideoColor();
        }
        ColorModule.instance().getColorConfig(device, channelNum, this.mVideoColor);
    }

    /**
     * Puts all four values of entry 0 at 50 and writes the object back in one call; other stuColor
     * entries keep their values.
     */
    public void resert() {
        AV_CFG_VideoColor color = this.mVideoColor.stuColor[0];
        color.nBrightness = 50;
        color.nContrast = 50;
        color.nHue = 50;
        color.nSaturation = 50;
        setColorConfig();
    }

    public void setColorConfig() {
        ColorModule.instance().setColorConfig(this.mDevice, this.mChannelNum, this.mVideoColor);
    }

    public AV_CFG_VideoColor getVideoColor() {
        return this.mVideoColor.stuColor[0];
    }
}
