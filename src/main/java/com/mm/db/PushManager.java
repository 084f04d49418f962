/*
 * Keeps push subscription rows in the pushs table through the shared DBHelper database, one row
 * per PushItem. Rows are added one at a time, read or tested by device id, and removed all
 * together for a device; nothing here updates a row in place. Writes hold the DBHelper monitor and
 * reads do not.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Single instance per process over the pushs table: the alarm types each channel pushes.
 * Writes lock on the DBHelper instance.
 */
public class PushManager {
    private static PushManager pushManager;

    public synchronized static PushManager instance() {
        if (pushManager == null) {
            pushManager = new PushManager();
        }
        return pushManager;
    }

    public void insertPushItem(PushItem item) {
        synchronized (DBHelper.instance()) {
            ContentValues values = new ContentValues();
            values.put("cid", item.getChannelId());
            values.put("did", item.getDeviceId());
            values.put("uid", item.getUid());
            values.put("type", item.getType());
            values.put("periodtime", item.getPeriodTime());
            values.put("pushtype", item.getPushType());
            // No existing row is checked, so inserting the same item twice leaves two rows unless
            // the table's constraints refuse it.
            DBHelper.instance().getDatabase().insert("pushs", null, values);
        }
    }

    public void delPushByDeviceId(int did) {
        synchronized (DBHelper.instance()) {
            DBHelper.instance().getDatabase().delete("pushs", "did = ?", new String[]{String.valueOf(did)});
        }
    }

    public boolean isDeviceSubscribed(int did) {
        Cursor cursor = DBHelper.instance().getDatabase().rawQuery("SELECT id FROM pushs WHERE did = ?", new String[]{String.valueOf(did)});
        // getCount is read without moving the cursor; one or more rows for the device count as
        // subscribed.
        boolean ret = cursor.getCount() > 0;
        cursor.close();
        return ret;
    }

    public List<PushItem> getPushItemsByDid(int did) {
        ArrayList<PushItem> list = new ArrayList<PushItem>();
        Cursor cursor = DBHelper.instance().getDatabase().rawQuery("SELECT * FROM pushs WHERE did = ? ORDER BY id", new String[]{String.valueOf(did)});
        while (cursor.moveToNext()) {
            PushItem item = new PushItem(cursor.getInt(cursor.getColumnIndex("cid")), cursor.getInt(cursor.getColumnIndex("did")),
                    cursor.getString(cursor.getColumnIndex("uid")), cursor.getString(cursor.getColumnIndex("type")),
                    cursor.getInt(cursor.getColumnIndex("pushtype")), cursor.getLong(cursor.getColumnIndex("periodtime")));
            // id is not a constructor argument, so it is set after the item is built.
            item.setId(cursor.getInt(cursor.getColumnIndex("id")));
            list.add(item);
        }
        cursor.close();
        return list;
    }
}
