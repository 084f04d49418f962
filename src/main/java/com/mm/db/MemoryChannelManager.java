/*
 * Saves and restores one fixed row of the memorychannel table, the row with id 1. The id list is
 * flattened to comma-separated text and the split mode is kept as an int. addMemoryChannel creates
 * or overwrites that row, upDateMemoryChannel changes it only if it exists, and getMemoryChannel
 * parses it back.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

/**
 * Single instance per process over the memorychannel table, which holds one row: the channels
 * last shown in live preview and their split mode.
 */
public class MemoryChannelManager {
    private static MemoryChannelManager memoryChannelManager;

    public synchronized static MemoryChannelManager instance() {
        if (memoryChannelManager == null) {
            memoryChannelManager = new MemoryChannelManager();
        }
        return memoryChannelManager;
    }

    /**
     * The stored row, or null when none is stored.
     */
    public MemoryChannel getMemoryChannel() {
        MemoryChannel memoryChannel = null;
        Cursor c = DBHelper.instance().getDatabase().rawQuery("SELECT channelids, splite FROM memorychannel WHERE id = 1", null);
        if (c.moveToFirst()) {
            memoryChannel = new MemoryChannel();
            String ids = c.getString(0);
            if (!TextUtils.isEmpty(ids)) {
                for (String id : ids.split(",")) {
                    // Pieces are parsed without trimming, so stored text such as "4, 9" would make
                    // Integer.valueOf throw. toValues writes no spaces: [4, 9] becomes "4,9".
                    memoryChannel.getChannelIds().add(Integer.valueOf(id));
                }
            }
            memoryChannel.setSplite(c.getInt(1));
        }
        c.close();
        return memoryChannel;
    }

    public void addMemoryChannel(MemoryChannel memoryChannel) {
        synchronized (DBHelper.instance()) {
            ContentValues values = toValues(memoryChannel);
            // getMemoryChannel reads only the row with id 1, so the saved row must carry that id.
            values.put("id", 1);
            DBHelper.instance().getDatabase().replace("memorychannel", null, values);
        }
    }

    public void upDateMemoryChannel(MemoryChannel memoryChannel) {
        synchronized (DBHelper.instance()) {
            // If no row is stored yet, the update touches zero rows and saves nothing, so a first
            // save has to go through addMemoryChannel.
            DBHelper.instance().getDatabase().update("memorychannel", toValues(memoryChannel), "id = 1", null);
        }
    }

    private ContentValues toValues(MemoryChannel memoryChannel) {
        ContentValues values = new ContentValues();
        values.put("channelids", TextUtils.join(",", memoryChannel.getChannelIds()));
        values.put("splite", memoryChannel.getSplite());
        return values;
    }
}
