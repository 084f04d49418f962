package com.mm.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the app's local database. The single instance is also the lock that every write to it
 * takes. It stays open for the process; init closes one opened for an earlier context.
 */
public class DBHelper {

    public enum DB_TYPE {
        PHONE, PAD
    }

    static final String DB_NAME = "devices.db";
    /**
     * The version PhoneDBVersionManager upgrades to; a new database is created at it.
     */
    static final int DB_VERSION = 114;

    private static DBHelper dbHelper;
    private Context mContext;
    private SQLiteDatabase mDatabase;

    public synchronized static DBHelper instance() {
        if (dbHelper == null) {
            dbHelper = new DBHelper();
        }
        return dbHelper;
    }

    /**
     * A database opened for an earlier context is closed, so the next open uses this one.
     */
    public synchronized void init(Context context) {
        closeDatabase();
        mContext = context.getApplicationContext();
    }

    public synchronized void open() {
        if (mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = mContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
    }

    /**
     * A screen's or a push's close: the one database every thread shares stays open, so queries
     * still running on other threads go on; it is closed when init moves to another context.
     */
    public synchronized void close() {
    }

    private void closeDatabase() {
        if (mDatabase != null && mDatabase.isOpen()) {
            mDatabase.close();
        }
        mDatabase = null;
    }

    public synchronized SQLiteDatabase getDatabase() {
        open();
        return mDatabase;
    }

    /**
     * Creates the tables of a new database at the newest version, or brings an older one up to
     * it.
     */
    public synchronized void initDataBase(Context context, DB_TYPE type) {
        SQLiteDatabase db = getDatabase();
        createExtraTables(db);
        if (db.getVersion() > 0 && db.getVersion() < DB_VERSION) {
            PhoneDBVersionManager.instance().upgradeDatabase(db, context);
        } else if (db.getVersion() == 0) {
            db.beginTransaction();
            try {
                createTables(db);
                db.setVersion(DB_VERSION);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    private void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS devices(id INTEGER PRIMARY KEY AUTOINCREMENT, devicename VARCHAR, ip VARCHAR, port VARCHAR, username VARCHAR, password VARCHAR, channelcount INTEGER, uid VARCHAR, previewType INTEGER default 1, playbackType INTEGER default 2, devicetype INTEGER default 3, isSupportPreview INTEGER default 0, hasVTO INTEGER default 0, type INTEGER default 0, isAlarm INTEGER DEFAULT 0, isCloudLocal INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS channels(id INTEGER PRIMARY KEY AUTOINCREMENT, did INTEGER, num INTEGER, name VARCHAR, previewno INTEGER default -1, isVTO INTEGER default 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS groups(id INTEGER PRIMARY KEY AUTOINCREMENT, groupname VARCHAR, channelMap VARCHAR, username VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS pushs(id INTEGER PRIMARY KEY AUTOINCREMENT, cid INTEGER, did INTEGER, uid VARCHAR, type VARCHAR, periodtime INTEGER, pushtype INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS alarmchannel(id INTEGER PRIMARY KEY AUTOINCREMENT, did INTEGER, num INTEGER, name VARCHAR, state INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS doordetail(did INTEGER PRIMARY KEY, soundonly INTEGER default 0, subscribe INTEGER default 0, roomno VARCHAR, showroomno VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS messages(id INTEGER PRIMARY KEY AUTOINCREMENT, devicename VARCHAR, devicesn VARCHAR, channelnum INTEGER, alarmtime VARCHAR, alarmtype VARCHAR, uid VARCHAR, checked INTEGER default 0, means VARCHAR, areano INTEGER default 0, zoneno INTEGER default 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS devicestrategy(sn VARCHAR PRIMARY KEY,strategy INTEGER default 2)");
    }

    /**
     * Tables no upgrade step makes: created when missing, whatever the version.
     */
    private void createExtraTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS alarmpart(id INTEGER PRIMARY KEY AUTOINCREMENT, snname VARCHAR, name VARCHAR, channelid INTEGER, modestate INTEGER, parttype INTEGER, asschannelid INTEGER, enable INTEGER, alarmboxsn VARCHAR, state INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS memorychannel(id INTEGER PRIMARY KEY, channelids VARCHAR, splite INTEGER)");
    }

    /**
     * The last id AUTOINCREMENT gave out in table, or -1 when it has given none.
     */
    public int getSequence(String table) {
        synchronized (this) {
            int seq = -1;
            Cursor cursor = getDatabase().rawQuery("SELECT seq FROM sqlite_sequence WHERE name = ?", new String[]{table});
            if (cursor.moveToFirst()) {
                seq = cursor.getInt(0);
            }
            cursor.close();
            return seq;
        }
    }
}
