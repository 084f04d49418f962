// Stand-in for the device SDK's NET_IN_ATTACH_VK (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class NET_IN_ATTACH_VK {
    public int nChannelID;
    public CB_fAttachVK cbAttachVK;
}
