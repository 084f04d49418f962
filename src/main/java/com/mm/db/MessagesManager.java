/*
 * Stores and queries alarm messages in the messages table through the shared DBHelper database.
 * Every delete goes through the private delete helper, and every row read goes through query,
 * which maps columns by name into Messages; toValues does the reverse for insert and update.
 * Writes hold the DBHelper monitor while counts and queries run without it.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Single instance per process over the messages table: alarm messages received by push.
 * Writes lock on the DBHelper instance.
 */
public class MessagesManager {
    private static MessagesManager messagesManager;

    public synchronized static MessagesManager instance() {
        if (messagesManager == null) {
            messagesManager = new MessagesManager();
        }
        return messagesManager;
    }

    public void addMessage(Messages message) {
        synchronized (DBHelper.instance()) {
            DBHelper.instance().getDatabase().insert("messages", null, toValues(message));
        }
    }

    public void updateMessage(Messages message) {
        synchronized (DBHelper.instance()) {
            DBHelper.instance().getDatabase().update("messages", toValues(message), "id = ?", new String[]{String.valueOf(message.getId())});
        }
    }

    public void deleteMessageAll() {
        // A null where clause with no arguments deletes every row.
        delete(null);
    }

    public void deleteMessageByID(int id) {
        delete("id = ?", String.valueOf(id));
    }

    public void deleteMessageByDeviceSN(String sn) {
        delete("devicesn = ?", sn);
    }

    public void deleteMessageByDeviceSNAndChannelNum(String sn, int channelNum) {
        delete("devicesn = ? AND channelnum = ?", sn, String.valueOf(channelNum));
    }

    /**
     * Deletes the oldest message.
     */
    public void deleteMessageItemByFirst() {
        // The subquery picks the smallest id. On an empty table min(id) is NULL, so nothing
        // matches and nothing is deleted.
        delete("id = (SELECT min(id) FROM messages)");
    }

    public int getAllMessageCount() {
        Cursor cursor = DBHelper.instance().getDatabase().rawQuery("SELECT count(*) FROM messages", null);
        // count(*) returns one row; the moveToFirst check still turns a cursor with no row into 0
        // instead of an error.
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return count;
    }

    public Messages getMessageByID(int id) {
        List<Messages> list = query("SELECT * FROM messages WHERE id = ?", String.valueOf(id));
        return list.isEmpty() ? null : list.get(0);
    }

    public List<Messages> getMessageBySN(String sn) {
        // Results are newest id first. A null serial would make rawQuery throw on the null bind
        // argument rather than match rows that have no serial.
        return query("SELECT * FROM messages WHERE devicesn = ? ORDER BY id DESC", sn);
    }

    private void delete(String where, String... args) {
        synchronized (DBHelper.instance()) {
            // An empty varargs array is passed as null, so a where clause without ? placeholders,
            // such as the one from deleteMessageItemByFirst, gets no bind arguments.
            DBHelper.instance().getDatabase().delete("messages", where, args.length == 0 ? null : args);
        }
    }

    private List<Messages> query(String sql, String... args) {
        List<Messages> list = new ArrayList<Messages>();
        Cursor c = DBHelper.instance().getDatabase().rawQuery(sql, args);
        while (c.moveToNext()) {
            Messages message = new Messages();
            message.setId(c.getInt(c.getColumnIndex("id")));
            message.setDeviceName(c.getString(c.getColumnIndex("devicename")));
            message.setDeviceSN(c.getString(c.getColumnIndex("devicesn")));
            message.setChannelNum(c.getInt(c.getColumnIndex("channelnum")));
            message.setAlarmTime(c.getString(c.getColumnIndex("alarmtime")));
            message.setAlarmType(c.getString(c.getColumnIndex("alarmtype")));
            message.setUid(c.getString(c.getColumnIndex("uid")));
            // Only 1 reads as checked, which matches toValues writing 1 or 0.
            message.setChecked(c.getInt(c.getColumnIndex("checked")) == 1);
            message.setMeans(c.getString(c.getColumnIndex("means")));
            message.setAreaNo(c.getInt(c.getColumnIndex("areano")));
            message.setZoneNo(c.getInt(c.getColumnIndex("zoneno")));
            list.add(message);
        }
        c.close();
        return list;
    }

    private ContentValues toValues(Messages message) {
        // id is left out, so the same values serve both insert and update; for update the row is
        // chosen by the where clause.
        ContentValues values = new ContentValues();
        values.put("devicename", message.getDeviceName());
        values.put("devicesn", message.getDeviceSN());
        values.put("channelnum", message.getChannelNum());
        values.put("alarmtime", message.getAlarmTime());
        values.put("alarmtype", message.getAlarmType());
        values.put("uid", message.getUid());
        values.put("checked", message.getChecked() ? 1 : 0);
        values.put("means", message.getMeans());
        values.put("areano", message.getAreaNo());
        values.put("zoneno", message.getZoneNo());
        return values;
    }
}
