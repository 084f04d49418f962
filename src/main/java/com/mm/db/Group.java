package com.mm.db;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One row of the groups table (favourites). The channel map is keyed by channel id, local ids
 * and cloud ids shifted by 1000000 side by side; the table keeps it as "cid,cid,...".
 */
public class Group implements Serializable {

    private int groupId;
    private String groupName;
    private Map<Integer, String> channelMap = new LinkedHashMap<Integer, String>();

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Map<Integer, String> getChannelMap() {
        return channelMap;
    }

    public void setChannelMap(Map<Integer, String> channelMap) {
        this.channelMap = channelMap;
    }
}
