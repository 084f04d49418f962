// Stand-in for the device SDK's AV_CFG_ChannelVideoColor (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class AV_CFG_ChannelVideoColor {
    public AV_CFG_VideoColor[] stuColor = {new AV_CFG_VideoColor(), new AV_CFG_VideoColor(), new AV_CFG_VideoColor()};
}
