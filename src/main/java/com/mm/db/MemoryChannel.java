package com.mm.db;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels last shown in live preview and the split mode, kept to restore the preview.
 */
public class MemoryChannel {

    private List<Integer> channelIds = new ArrayList<Integer>();
    private int splite;

    public List<Integer> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(List<Integer> channelIds) {
        this.channelIds = channelIds;
    }

    public int getSplite() {
        return splite;
    }

    public void setSplite(int splite) {
        this.splite = splite;
    }
}
