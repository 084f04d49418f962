/*
 * Cleans the channel lists of every favourite group in one pass and holds the DBHelper monitor for
 * the whole scan, so no other locked write can interleave. For each group row it splits
 * channelMap, keeps an id that is 1000000 or more or that channelExists finds in the channels
 * table, and writes the kept ids back in their old order.
 */
package com.mm.db.pad;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mm.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The pad's favourite views (groups of channels).
 */
public class ViewManager {
    private static ViewManager viewManager;

    public synchronized static ViewManager instance() {
        if (viewManager == null) {
            viewManager = new ViewManager();
        }
        return viewManager;
    }

    /**
     * After the pad database was brought to the phone's layout, keeps in each favourite only the
     * local channel ids that still name a channel (cloud ids, 1000000 and up, stay).
     */
    public void restorePadFavData() {
        synchronized (DBHelper.instance()) {
            SQLiteDatabase db = DBHelper.instance().getDatabase();
            Cursor groups = db.rawQuery("SELECT id, channelMap FROM groups", null);
            while (groups.moveToNext()) {
                String map = groups.getString(1);
                if (TextUtils.isEmpty(map)) {
                    continue;
                }
                List<String> kept = new ArrayList<String>();
                for (String cid : map.split(",")) {
                    // Example: "5, 1000002, 9" where only channel 9 still exists becomes
                    // "1000002,9". A non-numeric piece makes parseInt throw and stops the pass,
                    // and rows already rewritten stay rewritten.
                    if (Integer.parseInt(cid.trim()) >= 1000000 || channelExists(db, cid.trim())) {
                        kept.add(cid.trim());
                    }
                }
                ContentValues values = new ContentValues();
                values.put("channelMap", TextUtils.join(",", kept));
                db.update("groups", values, "id = ?", new String[]{groups.getString(0)});
            }
            groups.close();
        }
    }

    private static boolean channelExists(SQLiteDatabase db, String cid) {
        Cursor cursor = db.rawQuery("SELECT id FROM channels WHERE id = ?", new String[]{cid});
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }
}
