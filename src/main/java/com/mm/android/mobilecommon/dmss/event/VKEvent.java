package com.mm.android.mobilecommon.dmss.event;

/**
 * A channel's video key (VK), or a state word in its place, as VKManager learns it.
 */
public class VKEvent {

    private final int cid;
    private final String vk;

    public VKEvent(int cid, String vk) {
        this.cid = cid;
        this.vk = vk;
    }

    public int getCid() {
        return cid;
    }

    public String getVk() {
        return vk;
    }
}
