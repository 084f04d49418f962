/*
 * Loads, edits and deletes rows of the groups table through the shared DBHelper database, turning
 * each row's comma-separated channelMap text into the Group's ordered key set and back.
 * addChannelsToGroup changes a Group in memory and then hands it to updateGroup, which writes the
 * name and channel list back by id. Writes hold the DBHelper monitor and reads do not.
 */
package com.mm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Single instance per process over the groups table: each account's favourite groups of
 * channels. Writes lock on the DBHelper instance.
 */
public class GroupManager {
    private static GroupManager groupManager;

    public synchronized static GroupManager instance() {
        if (groupManager == null) {
            groupManager = new GroupManager();
        }
        return groupManager;
    }

    public List<Group> getAllGroups(Context context, String userName) {
        List<Group> list = new ArrayList<Group>();
        // A null user name is bound as the empty string, because rawQuery rejects null bind
        // arguments; it then matches only rows stored with an empty username.
        Cursor cursor = DBHelper.instance().getDatabase().rawQuery("SELECT * FROM groups WHERE username = ? ORDER BY id",
                new String[]{userName == null ? "" : userName});
        while (cursor.moveToNext()) {
            Group group = new Group();
            group.setGroupId(cursor.getInt(cursor.getColumnIndex("id")));
            group.setGroupName(cursor.getString(cursor.getColumnIndex("groupname")));
            String map = cursor.getString(cursor.getColumnIndex("channelMap"));
            if (!TextUtils.isEmpty(map)) {
                for (String cid : map.split(",")) {
                    // Pieces are trimmed, so "3, 7" reads as 3 and 7; a non-numeric piece makes
                    // Integer.valueOf throw and ends the load. The LinkedHashMap keeps the stored
                    // order and drops a repeated id.
                    group.getChannelMap().put(Integer.valueOf(cid.trim()), "");
                }
            }
            list.add(group);
        }
        cursor.close();
        return list;
    }

    /**
     * The group's local channels that still exist, in the group's order.
     */
    public List<Channel> getChannels(Group group) {
        List<Channel> channels = new ArrayList<Channel>();
        for (Integer cid : group.getChannelMap().keySet()) {
            // Ids of 1000000 and up are skipped, and an id whose channel lookup gives null is
            // dropped.
            if (cid < 1000000) {
                Channel channel = ChannelManager.instance().getChannelByID(cid);
                if (channel != null) {
                    channels.add(channel);
                }
            }
        }
        return channels;
    }

    public void addChannelsToGroup(Group group, List<Integer> channelIds, Context context, String userName) {
        for (Integer cid : channelIds) {
            // An id already in the map keeps its old position, because putting an existing
            // LinkedHashMap key does not change its order.
            group.getChannelMap().put(cid, "");
        }
        updateGroup(group);
    }

    public void updateGroup(Group group) {
        synchronized (DBHelper.instance()) {
            ContentValues values = new ContentValues();
            values.put("groupname", group.getGroupName());
            values.put("channelMap", toMapString(group.getChannelMap()));
            DBHelper.instance().getDatabase().update("groups", values, "id = ?", new String[]{String.valueOf(group.getGroupId())});
        }
    }

    public void delGroupById(int id) {
        synchronized (DBHelper.instance()) {
            DBHelper.instance().getDatabase().delete("groups", "id = ?", new String[]{String.valueOf(id)});
        }
    }

    private static String toMapString(Map<Integer, String> map) {
        // Keys are joined in map order, for example {3, 7, 1000005} becomes "3,7,1000005". An
        // empty map gives "", which getAllGroups reads back as no channels.
        return TextUtils.join(",", map.keySet());
    }
}
