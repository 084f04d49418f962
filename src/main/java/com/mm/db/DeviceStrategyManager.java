/*
 * Reads and writes the devicestrategy table through the shared DBHelper database.
 * getAllDeviceStrategy copies every row into DeviceStrategy objects, and replaceDeviceStrategy
 * writes one serial's value. Reads take no lock, so a read can run while another thread holds the
 * DBHelper monitor for a write.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Single instance per process over the devicestrategy table: the P2P policy last given for
 * each serial. Writes lock on the DBHelper instance.
 */
public class DeviceStrategyManager {
    private static DeviceStrategyManager deviceStrategyManager;

    /**
     * Lazily creates the sole instance; the static synchronized guard keeps two threads from each
     * building one.
     */
    public synchronized static DeviceStrategyManager instance() {
        if (deviceStrategyManager == null) {
            deviceStrategyManager = new DeviceStrategyManager();
        }
        return deviceStrategyManager;
    }

    public List<DeviceStrategy> getAllDeviceStrategy() {
        List<DeviceStrategy> list = new ArrayList<DeviceStrategy>();
        Cursor c = DBHelper.instance().getDatabase().rawQuery("SELECT sn, strategy FROM devicestrategy", null);
        while (c.moveToNext()) {
            DeviceStrategy strategy = new DeviceStrategy();
            strategy.setSn(c.getString(0));
            strategy.setStrategy(c.getInt(1));
            list.add(strategy);
        }
        c.close();
        return list;
    }

    public void replaceDeviceStrategy(String sn, int strategy) {
        synchronized (DBHelper.instance()) {
            ContentValues values = new ContentValues();
            values.put("sn", sn);
            values.put("strategy", strategy);
            // With CONFLICT_REPLACE, a row that clashes on a unique constraint is deleted before
            // the insert, so a repeat for a constrained serial leaves the newest strategy instead
            // of failing.
            DBHelper.instance().getDatabase().insertWithOnConflict("devicestrategy", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
