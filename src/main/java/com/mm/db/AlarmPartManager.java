/*
 * Reads and writes alarmpart rows. toValues maps an AlarmPart to columns for inserts and updates,
 * and query maps cursor rows back. Writes lock on the DBHelper instance; reads run without that
 * lock.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Single instance per process over the alarmpart table: the parts of each alarm box, keyed by
 * part serial and box serial. Writes lock on the DBHelper instance.
 */
public class AlarmPartManager {
    private static AlarmPartManager alarmPartManager;

    public synchronized static AlarmPartManager instance() {
        if (alarmPartManager == null) {
            alarmPartManager = new AlarmPartManager();
        }
        return alarmPartManager;
    }

    /**
     * Inserts the whole list in one transaction. The id is not written, so each row gets a new id,
     * and inserting the same part twice stores two rows.
     */
    public void insertAlarmPartList(List<AlarmPart> parts) {
        synchronized (DBHelper.instance()) {
            DBHelper.instance().getDatabase().beginTransaction();
            try {
                for (AlarmPart part : parts) {
                    // SQLiteDatabase.insert reports a failed row by returning -1 rather than
                    // throwing. Such a row is skipped and the others are still committed.
                    DBHelper.instance().getDatabase().insert("alarmpart", null, toValues(part));
                }
                // The inserts commit only when this is reached. An exception thrown earlier skips
                // it, and endTransaction then rolls back every row.
                DBHelper.instance().getDatabase().setTransactionSuccessful();
            } finally {
                DBHelper.instance().getDatabase().endTransaction();
            }
        }
    }

    /**
     * Updates the row of the part's serial in its box.
     */
    public void updateAlarmPart(AlarmPart part) {
        synchronized (DBHelper.instance()) {
            // Rewrites every column but id in the matching rows. A part whose serials match no row
            // changes nothing.
            DBHelper.instance().getDatabase().update("alarmpart", toValues(part), "snname = ? AND alarmboxsn = ?",
                    new String[]{part.getSnName(), part.getAlarmboxsn()});
        }
    }

    /**
     * Removes every part of the box, for example before its parts are stored again.
     */
    public void delAllAlarmPart(String boxSn) {
        synchronized (DBHelper.instance()) {
            DBHelper.instance().getDatabase().delete("alarmpart", "alarmboxsn = ?", new String[]{boxSn});
        }
    }

    public void delAlarmPartBySn(String partSn, String boxSn) {
        synchronized (DBHelper.instance()) {
            DBHelper.instance().getDatabase().delete("alarmpart", "snname = ? AND alarmboxsn = ?", new String[]{partSn, boxSn});
        }
    }

    /**
     * Searches every box. The first matching row is returned, or null when there is none.
     */
    public AlarmPart getAlarmPartByPartSn(String partSn) {
        List<AlarmPart> list = query("SELECT * FROM alarmpart WHERE snname = ?", partSn);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The part on a box's channel; a channel with none (a wired host's messages, kept on channel 0)
     * gives an empty part, no name and no linked channel, which the message list shows by its area
     * and zone.
     */
    public AlarmPart getAlarmPartByDeviceSNAndChannelNum(String boxSn, int channel) {
        List<AlarmPart> list = query("SELECT * FROM alarmpart WHERE alarmboxsn = ? AND channelid = ?", boxSn, String.valueOf(channel));
        // Never null: a channel with no part gives a fresh AlarmPart whose strings are null and
        // numbers 0.
        return list.isEmpty() ? new AlarmPart() : list.get(0);
    }

    /**
     * All parts of the box, by channel.
     */
    public ArrayList<AlarmPart> getAlarmPartByType(String boxSn) {
        return query("SELECT * FROM alarmpart WHERE alarmboxsn = ? ORDER BY channelid", boxSn);
    }

    /**
     * Columns are found by name, so the order of the table's columns does not matter. The cursor
     * is closed only after the loop completes.
     */
    private ArrayList<AlarmPart> query(String sql, String... args) {
        ArrayList<AlarmPart> list = new ArrayList<AlarmPart>();
        Cursor c = DBHelper.instance().getDatabase().rawQuery(sql, args);
        while (c.moveToNext()) {
            AlarmPart part = new AlarmPart();
            part.setId(c.getInt(c.getColumnIndex("id")));
            part.setSnName(c.getString(c.getColumnIndex("snname")));
            part.setName(c.getString(c.getColumnIndex("name")));
            part.setChannelID(c.getInt(c.getColumnIndex("channelid")));
            part.setModeState(c.getInt(c.getColumnIndex("modestate")));
            part.setPartType(c.getInt(c.getColumnIndex("parttype")));
            part.setAssDeviceChannelId(c.getInt(c.getColumnIndex("asschannelid")));
            part.setEnable(c.getInt(c.getColumnIndex("enable")) == 1);
            part.setAlarmboxsn(c.getString(c.getColumnIndex("alarmboxsn")));
            part.setState(c.getInt(c.getColumnIndex("state")) == 1);
            list.add(part);
        }
        c.close();
        return list;
    }

    /**
     * id is left out so that inserts get a new row id and updates keep the existing one.
     */
    private ContentValues toValues(AlarmPart part) {
        ContentValues values = new ContentValues();
        values.put("snname", part.getSnName());
        values.put("name", part.getName());
        values.put("channelid", part.getChannelID());
        values.put("modestate", part.getModeState());
        values.put("parttype", part.getPartType());
        values.put("asschannelid", part.getAssDeviceChannelId());
        values.put("enable", part.isEnable() ? 1 : 0);
        values.put("alarmboxsn", part.getAlarmboxsn());
        values.put("state", part.isState() ? 1 : 0);
        return values;
    }
}
