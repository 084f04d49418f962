/*
 * Stores and reads the channel rows of each device in the one database DBHelper.instance() hands
 * out. Every write takes the DBHelper instance's monitor, and the multi-row writes run inside a
 * transaction, so an exception part-way ends the transaction without setTransactionSuccessful and
 * the table is rolled back. Reads take no lock and all go through query, which maps each cursor
 * row to a Channel. Normal channels and the zero channel are told apart only by previewno, so most
 * statements filter on previewno = -1 or previewno <> -1.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Single instance per process over the channels table. Writes lock on the DBHelper instance.
 * A normal channel has previewno -1; a zero channel (the device's multi-picture preview) has
 * previewno 0 and num equal to the device's channel count.
 */
public class ChannelManager {
    /**
     * Created lazily by instance(); the manager keeps no other state, so every call reads the
     * database anew.
     */
    private static ChannelManager channelManager;

    public synchronized static ChannelManager instance() {
        if (channelManager == null) {
            channelManager = new ChannelManager();
        }
        return channelManager;
    }

    /**
     * Fetched on each use because getDatabase reopens the database when it was closed, for example
     * after DBHelper.init moved to another context.
     */
    private SQLiteDatabase db() {
        return DBHelper.instance().getDatabase();
    }

    /**
     * Inserts count channels numbered 0..count-1 named "<channelStr> 01", "<channelStr> 02" ...
     */
    public void insertChannelsByDid(int did, int count, String channelStr) {
        // The monitor is reentrant, so DeviceManager.insertCloudDevice can call this while already
        // holding the same lock.
        synchronized (DBHelper.instance()) {
            db().beginTransaction();
            try {
                for (int i = 0; i < count; i++) {
                    // Example: channelStr "CH" and count 3 give "CH 01", "CH 02", "CH 03" with num
                    // 0, 1, 2; %02d only pads, so the hundredth channel reads "CH 100". Locale.US
                    // keeps the digits ASCII whatever the phone's locale. A count of 0 or less
                    // inserts nothing and still commits.
                    insert(did, i, String.format(Locale.US, "%s %02d", channelStr, i + 1), -1);
                }
                db().setTransactionSuccessful();
            } finally {
                db().endTransaction();
            }
        }
    }

    /**
     * Makes the device's normal channels match names: channel num i gets names[i], missing ones
     * are added, ones past the end removed, and the device's channel count set to names.length.
     */
    public void updateChannelNames(int did, String[] names) {
        synchronized (DBHelper.instance()) {
            db().beginTransaction();
            try {
                String sdid = String.valueOf(did);
                // Trims first: with 8 normal channels and 4 names, nums 4 to 7 are deleted. The
                // zero channel is left alone because of previewno = -1.
                db().delete("channels", "did = ? AND previewno = -1 AND num >= ?", new String[]{sdid, String.valueOf(names.length)});
                for (int i = 0; i < names.length; i++) {
                    ContentValues values = new ContentValues();
                    values.put("name", names[i]);
                    // Update by num and insert only when no row matched, so rows that already
                    // exist keep their id and isVTO.
                    if (db().update("channels", values, "did = ? AND previewno = -1 AND num = ?", new String[]{sdid, String.valueOf(i)}) == 0) {
                        insert(did, i, names[i], -1);
                    }
                }
                ContentValues count = new ContentValues();
                count.put("channelcount", names.length);
                // devices.channelcount is kept equal to the number of normal channels written
                // here.
                db().update("devices", count, "id = ?", new String[]{sdid});
                ContentValues zero = new ContentValues();
                zero.put("num", names.length);
                // Keeps the zero channel's num equal to the channel count: with 4 names it becomes
                // 4, just after the last normal num 3.
                db().update("channels", zero, "did = ? AND previewno <> -1", new String[]{sdid});
                db().setTransactionSuccessful();
            } finally {
                db().endTransaction();
            }
        }
    }

    /**
     * isVTO is stored as given, but query reads only the value 1 as true, so any other non-zero
     * value comes back false.
     */
    public void updateChannelVTO(int isVTO, int did, int num) {
        synchronized (DBHelper.instance()) {
            ContentValues values = new ContentValues();
            values.put("isVTO", isVTO);
            db().update("channels", values, "did = ? AND num = ?", new String[]{String.valueOf(did), String.valueOf(num)});
        }
    }

    /**
     * Brings the device's zero channel in line with device.isSupportPreview(): adds it (num
     * channelCount) when supported and missing, removes it when not supported.
     */
    public void insertZeroChannel(Device device, int channelCount) {
        synchronized (DBHelper.instance()) {
            String sdid = String.valueOf(device.getId());
            if (!device.isSupportPreview()) {
                // Without preview support every zero channel of the device is removed.
                db().delete("channels", "did = ? AND previewno <> -1", new String[]{sdid});
            } else if (getZeroChannelsByDid(device.getId()).isEmpty()) {
                // Inserted only when none exists, so repeated calls don't add duplicates; an
                // existing zero channel keeps its num even if channelCount now differs.
                insert(device.getId(), channelCount, "Zero channel", 0);
            }
        }
    }

    public void deleteChannelsByDid(int did) {
        synchronized (DBHelper.instance()) {
            db().delete("channels", "did = ?", new String[]{String.valueOf(did)});
        }
    }

    public Channel getChannelByID(int id) {
        List<Channel> list = query("SELECT * FROM channels WHERE id = ?", String.valueOf(id));
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The zero channel can match here too, since its num equals the device's channel count.
     */
    public Channel getChannelByDIDAndNum(int did, int num) {
        List<Channel> list = query("SELECT * FROM channels WHERE did = ? AND num = ?", String.valueOf(did), String.valueOf(num));
        return list.isEmpty() ? null : list.get(0);
    }

    public List<Channel> getChannelsByDid(int did) {
        return query("SELECT * FROM channels WHERE did = ? ORDER BY num", String.valueOf(did));
    }

    public List<Channel> getNormalChannelsByDid(int did) {
        return query("SELECT * FROM channels WHERE did = ? AND previewno = -1 ORDER BY num", String.valueOf(did));
    }

    public List<Channel> getZeroChannelsByDid(int did) {
        return query("SELECT * FROM channels WHERE did = ? AND previewno <> -1 ORDER BY num", String.valueOf(did));
    }

    /**
     * The zero channels of the device that channel cid belongs to.
     */
    public List<Channel> getZeroChannelsByCid(int cid) {
        // When cid names no channel the subquery gives NULL, did = NULL matches nothing, and the
        // list is empty.
        return query("SELECT * FROM channels WHERE did = (SELECT did FROM channels WHERE id = ?) AND previewno <> -1 ORDER BY num",
                String.valueOf(cid));
    }

    public int getChannelCountByDid(int did) {
        // Counts normal channels only; the zero channel is left out.
        Cursor cursor = db().rawQuery("SELECT count(*) FROM channels WHERE did = ? AND previewno = -1", new String[]{String.valueOf(did)});
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return count;
    }

    /**
     * Takes no lock itself; each caller already holds the DBHelper monitor. New channels always
     * start with isVTO 0.
     */
    private void insert(int did, int num, String name, int previewNo) {
        ContentValues values = new ContentValues();
        values.put("did", did);
        values.put("num", num);
        values.put("name", name);
        values.put("previewno", previewNo);
        values.put("isVTO", 0);
        db().insert("channels", null, values);
    }

    /**
     * Column indexes are looked up by name on every row, so each of these columns must exist in
     * the table being read.
     */
    private List<Channel> query(String sql, String... args) {
        List<Channel> list = new ArrayList<Channel>();
        Cursor cursor = db().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            Channel channel = new Channel();
            channel.setId(cursor.getInt(cursor.getColumnIndex("id")));
            channel.setdId(cursor.getInt(cursor.getColumnIndex("did")));
            channel.setNum(cursor.getInt(cursor.getColumnIndex("num")));
            channel.setName(cursor.getString(cursor.getColumnIndex("name")));
            channel.setPreviewNo(cursor.getInt(cursor.getColumnIndex("previewno")));
            channel.setVTO(cursor.getInt(cursor.getColumnIndex("isVTO")) == 1);
            list.add(channel);
        }
        cursor.close();
        return list;
    }
}
