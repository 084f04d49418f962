/*
 * Opens an OrmLiteSqliteOpenHelper per database name and caches it, so each name maps to one
 * helper for the life of the process. Table creation is the same on first open and on upgrade.
 */
package com.cloud.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.MemoryPreviewEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * The cloud account's own database (one per account, named by the caller), holding its devices,
 * channels and last-preview memory.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    /**
     * The cache is keyed by database name and only touched inside the synchronized getHelper. Two
     * calls with the same name get the same helper even if their contexts differ.
     */
    private static final Map<String, DatabaseHelper> HELPERS = new HashMap<String, DatabaseHelper>();

    private DatabaseHelper(Context context, String dbName) {
        super(context, dbName, null, DATABASE_VERSION);
    }

    public static synchronized DatabaseHelper getHelper(Context context, String dbName) {
        DatabaseHelper helper = HELPERS.get(dbName);
        if (helper == null) {
            // The application context is kept instead of the caller's, so the cached helper does
            // not hold on to an activity or service.
            helper = new DatabaseHelper(context.getApplicationContext(), dbName);
            HELPERS.put(dbName, helper);
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, DeviceEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, ChannelEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, MemoryPreviewEntity.class);
        } catch (SQLException e) {
            // A failed table creation is turned into an unchecked exception, so the open itself
            // fails rather than leaving a database without its tables.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Upgrading only creates tables that are missing; existing tables keep their columns. A
        // changed columnName in an entity therefore does not reach databases already on the
        // device.
        onCreate(database, connectionSource);
    }
}
