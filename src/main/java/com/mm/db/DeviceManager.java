/*
 * Saves device rows and turns them back into objects. Writes build their values in toValues, which
 * encrypts the password, and door devices also get a doordetail row keyed by the device id. Reads
 * go through query and fromCursor, which choose the subclass, decrypt the password and fetch the
 * extra rows from doordetail or AlarmPartManager. insertCloudDevice chains addDevice with
 * ChannelManager and AlarmChannelManager under one lock. query logs any exception and returns the
 * rows read before it; exists and getAllDeviceCount don't catch.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mm.logic.utility.Aes256Utiles;

import java.util.ArrayList;
import java.util.List;

/**
 * Single instance per process over the devices table (and doordetail for door stations).
 * Writes lock on the DBHelper instance. Devices come back as the class their type asks for:
 * type 1 a DoorDevice, type 2 (an alarm box) or 3 (a wired alarm device) an AlarmBoxDevice with
 * its parts, any other a Device.
 * Passwords are stored encrypted (Aes256Utiles under the key the database upgrade uses) and
 * handed out in plain text; getAllDeviceEx and updateDevicePwd, which the upgrade uses, read and
 * write the stored form as it is.
 */
public class DeviceManager {
    /**
     * Used by both encryptPassword and decryptPassword; rows written under one key and read under
     * another decrypt to "" through the catch in decryptPassword.
     */
    private static final String PASSWORD_KEY = "AES_KEY_PLACEHOLDER";
    private static DeviceManager deviceManager;

    public synchronized static DeviceManager instance() {
        if (deviceManager == null) {
            deviceManager = new DeviceManager();
        }
        return deviceManager;
    }

    private SQLiteDatabase db() {
        return DBHelper.instance().getDatabase();
    }

    public void addDevice(Device device) {
        synchronized (DBHelper.instance()) {
            long id = db().insert("devices", null, toValues(device));
            if (id != -1 && device instanceof DoorDevice) {
                device.setId((int) id);
                db().insert("doordetail", null, toDoorValues((DoorDevice) device));
            }
        }
    }

    /**
     * Adds a device read from a DDNS account together with its channels and alarm-out
     * channels.
     */
    public void insertCloudDevice(Device device, String channelStr, String alarmOutStr) {
        synchronized (DBHelper.instance()) {
            addDevice(device);
            // The new device's id is read back as the last AUTOINCREMENT value; holding the lock
            // keeps other writes through these managers from taking an id between the insert and
            // this read.
            int did = DBHelper.instance().getSequence("devices");
            if (did != -1) {
                ChannelManager.instance().insertChannelsByDid(did, device.getChannelCount(), channelStr);
                AlarmChannelManager.instance().insertAlarmChannelByDev(did, 20, alarmOutStr);
            }
        }
    }

    public void updateDevice(Device device) {
        synchronized (DBHelper.instance()) {
            db().update("devices", toValues(device), "id = ?", new String[]{String.valueOf(device.getId())});
            if (device instanceof DoorDevice) {
                ContentValues values = toDoorValues((DoorDevice) device);
                // Update first and insert when nothing matched, so a door device saved before it
                // had a doordetail row gets one now.
                if (db().update("doordetail", values, "did = ?", new String[]{String.valueOf(device.getId())}) == 0) {
                    db().insert("doordetail", null, values);
                }
            }
        }
    }

    public void updateDevicePwd(String password, int id) {
        synchronized (DBHelper.instance()) {
            ContentValues values = new ContentValues();
            // Written as given, without encryptPassword, so the caller passes the stored form.
            values.put("password", password);
            db().update("devices", values, "id = ?", new String[]{String.valueOf(id)});
        }
    }

    public void updateDevicePort(int id, int port) {
        synchronized (DBHelper.instance()) {
            ContentValues values = new ContentValues();
            // Stored as text because the port column is VARCHAR, and isDevExist compares it as a
            // string.
            values.put("port", String.valueOf(port));
            db().update("devices", values, "id = ?", new String[]{String.valueOf(id)});
        }
    }

    public void updateDeviceAboutVTO(int isVTO, int id) {
        synchronized (DBHelper.instance()) {
            ContentValues values = new ContentValues();
            values.put("hasVTO", isVTO);
            db().update("devices", values, "id = ?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * Deletes the device row with its door details and alarm-out channels; channels and pushes
     * are deleted by their own managers.
     */
    public void delDeviceById(int id) {
        synchronized (DBHelper.instance()) {
            String[] args = new String[]{String.valueOf(id)};
            db().delete("devices", "id = ?", args);
            db().delete("doordetail", "did = ?", args);
            db().delete("alarmchannel", "did = ?", args);
        }
    }

    public Device getDeviceByID(int id) {
        List<Device> list = query("SELECT * FROM devices WHERE id = ?", new String[]{String.valueOf(id)}, true);
        return list.isEmpty() ? null : list.get(0);
    }

    public Device getDeviceByChannelID(int channelId) {
        // An unknown channel id makes the subquery NULL, so nothing matches and null is returned.
        List<Device> list = query("SELECT * FROM devices WHERE id = (SELECT did FROM channels WHERE id = ?)",
                new String[]{String.valueOf(channelId)}, true);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The device whose serial (kept in ip) is sn.
     */
    public Device getDeviceBySN(String sn) {
        // Exact, case-sensitive match, unlike isDevExist, which compares upper-cased values.
        List<Device> list = query("SELECT * FROM devices WHERE ip = ?", new String[]{sn}, true);
        return list.isEmpty() ? null : list.get(0);
    }

    public Device getDeviceByUID(String uid) {
        List<Device> list = query("SELECT * FROM devices WHERE uid = ?", new String[]{uid}, true);
        return list.isEmpty() ? null : list.get(0);
    }

    public List<Device> getAllDevice(int type) {
        return query("SELECT * FROM devices WHERE type = ? ORDER BY id", new String[]{String.valueOf(type)}, true);
    }

    /**
     * The rows of one type as plain Devices, reading only the columns each row has; the
     * database upgrade uses it on tables of older versions.
     */
    public List<Device> getAllDeviceEx(int type) {
        return query("SELECT * FROM devices WHERE type = ? ORDER BY id", new String[]{String.valueOf(type)}, false);
    }

    /**
     * Devices of the type whose name contains like.
     */
    public List<Device> getDeviceByLike(String like, int type) {
        return query("SELECT * FROM devices WHERE type = ? AND devicename LIKE ? ORDER BY id",
                new String[]{String.valueOf(type), "%" + like + "%"}, true);
    }

    public int getAllDeviceCount() {
        Cursor cursor = db().rawQuery("SELECT count(*) FROM devices", null);
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return count;
    }

    public boolean isNameExist(String name, int type) {
        return exists("SELECT id FROM devices WHERE devicename = ? AND type = ?", name, String.valueOf(type));
    }

    /**
     * True when a device of the type already has this address (ip or serial, case ignored) and
     * port.
     */
    public boolean isDevExist(String ip, String port, int type) {
        return exists("SELECT id FROM devices WHERE upper(ip) = upper(?) AND port = ? AND type = ?",
                ip, port, String.valueOf(type));
    }

    public boolean isDevExistBySN(String sn) {
        return exists("SELECT id FROM devices WHERE ip = ?", sn);
    }

    private boolean exists(String sql, String... args) {
        Cursor cursor = db().rawQuery(sql, args);
        // Any matching row means true; the rows themselves aren't read.
        boolean ret = cursor.getCount() > 0;
        cursor.close();
        return ret;
    }

    /**
     * byType false skips the subclasses, the doordetail and alarm-part lookups and password
     * decryption.
     */
    private List<Device> query(String sql, String[] args, boolean byType) {
        List<Device> list = new ArrayList<Device>();
        Cursor cursor = null;
        try {
            cursor = db().rawQuery(sql, args);
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor, byType));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private Device fromCursor(Cursor c, boolean byType) {
        // Read first because it decides which class to build; a missing column or NULL counts as
        // 0, a plain Device.
        int type = getInt(c, "type", 0);
        Device device;
        if (byType && type == 1) {
            // A door device with no doordetail row keeps DoorDevice's own defaults for those
            // fields.
            device = readDoorDetail(new DoorDevice(), getInt(c, "id", 0));
        } else if (byType && (type == 2 || type == 3)) {
            // 2: alarm box, 3: wired alarm device; both are read as alarm boxes
            device = new AlarmBoxDevice();
        } else {
            device = new Device();
        }
        device.setId(getInt(c, "id", 0));
        device.setDeviceName(getString(c, "devicename"));
        device.setIp(getString(c, "ip"));
        device.setPort(getString(c, "port"));
        device.setUserName(getString(c, "username"));
        // Decrypted only when byType is true, so getAllDeviceEx hands back the stored form
        // unchanged.
        device.setPassWord(byType ? decryptPassword(getString(c, "password")) : getString(c, "password"));
        device.setChannelCount(getInt(c, "channelcount", 0));
        device.setUid(getString(c, "uid"));
        device.setPreviewType(getInt(c, "previewType", 1));
        device.setPlaybackType(getInt(c, "playbackType", 2));
        device.setDeviceType(getInt(c, "devicetype", 3));
        device.setSupportPreview(getInt(c, "isSupportPreview", 0) == 1);
        device.setHasVTO(getInt(c, "hasVTO", 0) == 1);
        device.setType(type);
        device.setAlarm(getInt(c, "isAlarm", 0) == 1);
        device.setFromCloudLocal(getInt(c, "isCloudLocal", 0));
        if (device instanceof AlarmBoxDevice) {
            ((AlarmBoxDevice) device).setChildDevices(AlarmPartManager.instance().getAlarmPartByType(device.getIp()));
        }
        return device;
    }

    private DoorDevice readDoorDetail(DoorDevice device, int id) {
        Cursor c = db().rawQuery("SELECT * FROM doordetail WHERE did = ?", new String[]{String.valueOf(id)});
        if (c.moveToFirst()) {
            device.setSoundOnly(getInt(c, "soundonly", 0));
            device.setSubscribe(getInt(c, "subscribe", 0));
            device.setmRoomNo(getString(c, "roomno"));
            device.setmShowRoomNo(getString(c, "showroomno"));
        }
        c.close();
        return device;
    }

    /**
     * A stored password that can't be read comes back empty.
     */
    private static String decryptPassword(String stored) {
        // An empty stored value goes straight back as "" without calling the decryptor.
        if (stored.length() == 0) {
            return "";
        }
        try {
            return Aes256Utiles.decryptInsecurely(PASSWORD_KEY, stored);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String encryptPassword(String password) {
        try {
            // A null password is encrypted as "", so the stored column is never null from here.
            return Aes256Utiles.encrypt(PASSWORD_KEY, password == null ? "" : password);
        } catch (Exception e) {
            // toValues runs before insert or update is called, so this exception aborts the write
            // before any row changes.
            throw new IllegalStateException(e);
        }
    }

    private static int getInt(Cursor c, String column, int defaultValue) {
        int index = c.getColumnIndex(column);
        // Index -1 means the column is missing, as in tables of older versions; that, like NULL,
        // gives the default, which lets fromCursor read any schema.
        return index < 0 || c.isNull(index) ? defaultValue : c.getInt(index);
    }

    private static String getString(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        // Returns "" rather than null, matching the empty-string defaults of Device's text fields.
        return index < 0 || c.isNull(index) ? "" : c.getString(index);
    }

    /**
     * Every devices column except id, which AUTOINCREMENT assigns on insert and the where clause
     * selects on update.
     */
    private ContentValues toValues(Device device) {
        ContentValues values = new ContentValues();
        values.put("devicename", device.getDeviceName());
        values.put("ip", device.getIp());
        values.put("port", device.getPort());
        values.put("username", device.getUserName());
        values.put("password", encryptPassword(device.getPassWord()));
        values.put("channelcount", device.getChannelCount());
        values.put("uid", device.getUid());
        values.put("previewType", device.getPreviewType());
        values.put("playbackType", device.getPlaybackType());
        values.put("devicetype", device.getDeviceType());
        values.put("isSupportPreview", device.isSupportPreview() ? 1 : 0);
        values.put("hasVTO", device.isHasVTO() ? 1 : 0);
        values.put("type", device.getType());
        values.put("isAlarm", device.isAlarm() ? 1 : 0);
        values.put("isCloudLocal", device.getFromCloudLocal());
        return values;
    }

    private ContentValues toDoorValues(DoorDevice device) {
        ContentValues values = new ContentValues();
        // The device id must already be set; addDevice sets it from the insert result before
        // calling this.
        values.put("did", device.getId());
        values.put("soundonly", device.getSoundOnly());
        values.put("subscribe", device.getSubscribe());
        values.put("roomno", device.getmRoomNo());
        values.put("showroomno", device.getmShowRoomNo());
        return values;
    }
}
