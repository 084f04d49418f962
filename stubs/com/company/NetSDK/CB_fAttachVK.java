// Stand-in for the device SDK's CB_fAttachVK (com.company.NetSDK): called when an attached
// channel's video key changes.
package com.company.NetSDK;

public interface CB_fAttachVK {
    void invoke(long lLoginID, long lAttachHandle, int nChannelID, NET_VKINFO pstVKInfo);
}
