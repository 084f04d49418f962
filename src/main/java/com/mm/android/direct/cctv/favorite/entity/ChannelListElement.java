package com.mm.android.direct.cctv.favorite.entity;

/**
 * A channel of a favorite group; cloud channel ids are shifted by 1000000.
 */
public class ChannelListElement {
    private int channelId;

    public ChannelListElement(int channelId) {
        this.channelId = channelId;
    }

    public int getChannelId() {
        return channelId;
    }
}
