/*
 * Writes database files in the layout of older schema versions, lets DBHelper.initDataBase upgrade
 * them, and checks through the managers that the rows survive and the new columns and tables work.
 * Before each test an IDMSSCompatible provider is registered in ARouter, DBHelper is
 * re-initialised, and the database file is deleted so that writeOldDatabase starts from nothing.
 * After each test the helper is closed. The checks cover the final version number, passwords
 * stored encrypted under KEY, the rewritten group channel map, the alarm-out channels added below
 * version 100, and a password that cannot be decrypted.
 */
package com.mm.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.unifiedapimodule.commonApi.IDMSSCompatible;
import com.mm.logic.utility.Aes256Utiles;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    /**
     * Stored passwords are expected to decrypt under this key after the upgrade.
     */
    private static final String KEY = "AES_KEY_PLACEHOLDER";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void routePhoneMode() throws Exception {
        // The compatible provider (phone or pad) comes through ARouter; here a phone one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "test";
        ARouter.init(app);
        // The proxy answers hashCode with its identity hash so it can serve as a map key, answers
        // boolean methods with false, and returns null from every other method.
        Object provider = Proxy.newProxyInstance(IDMSSCompatible.class.getClassLoader(), new Class<?>[]{IDMSSCompatible.class},
                (proxy, method, args) -> method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                        : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        // Putting the instance into Warehouse.providers under its own class lets ARouter hand out
        // this object for the route below instead of trying to construct the proxy class.
        Field providers = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("providers");
        providers.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<Class, Object> map = (Map<Class, Object>) providers.get(null);
        map.put(provider.getClass(), provider);
        String path = "/MainModule/provider/DMSSCompatibleProvider";
        ARouter.getInstance().addRouteGroup(atlas ->
                atlas.put(path, RouteMeta.build(RouteType.PROVIDER, provider.getClass(), path, "MainModule", -1, Integer.MIN_VALUE)));
        // Closing and re-initialising makes the helper drop any database it already holds, so the
        // file deleted next can be replaced by the one each test writes.
        DBHelper.instance().close();
        DBHelper.instance().init(app);
        app.deleteDatabase(DBHelper.DB_NAME); // the one the application created at start
    }

    @After
    public void closeDatabase() {
        DBHelper.instance().close();
    }

    /** The tables as a database of that version (99, 100 or 107) has them, with two devices and a group. */
    private void writeOldDatabase(int version, String password) {
        // Mode 0 is Context.MODE_PRIVATE.
        SQLiteDatabase db = app.openOrCreateDatabase(DBHelper.DB_NAME, 0, null);
        db.execSQL("CREATE TABLE devices(id INTEGER PRIMARY KEY AUTOINCREMENT, devicename VARCHAR, ip VARCHAR, port VARCHAR, username VARCHAR, password VARCHAR, channelcount INTEGER, uid VARCHAR)");
        db.execSQL("CREATE TABLE channels(id INTEGER PRIMARY KEY AUTOINCREMENT, did INTEGER, num INTEGER, name VARCHAR)");
        db.execSQL("CREATE TABLE groups(id INTEGER PRIMARY KEY AUTOINCREMENT, groupname VARCHAR, channelMap VARCHAR, username VARCHAR)");
        db.execSQL("CREATE TABLE pushs(id INTEGER PRIMARY KEY AUTOINCREMENT, cid INTEGER, did INTEGER, uid VARCHAR, type VARCHAR, periodtime INTEGER)");
        db.execSQL("CREATE TABLE alarmchannel(id INTEGER PRIMARY KEY AUTOINCREMENT, did INTEGER, num INTEGER, name VARCHAR, state INTEGER)");
        db.execSQL("CREATE TABLE doordetail(did INTEGER PRIMARY KEY, soundonly INTEGER default 0, subscribe INTEGER default 0)");
        db.execSQL("CREATE TABLE messages(id INTEGER PRIMARY KEY AUTOINCREMENT, devicename VARCHAR, devicesn VARCHAR, channelnum INTEGER, alarmtime VARCHAR, alarmtype VARCHAR, uid VARCHAR, checked INTEGER default 0)");
        // Version 100 already has pushs.pushtype, and 107 also has the columns of steps 101 to
        // 106; SQLite rejects adding a column that exists, so the upgrade has to start at the step
        // after the stored version.
        if (version >= 100) {
            db.execSQL("ALTER TABLE pushs ADD pushtype INTEGER");
        }
        if (version >= 107) {
            // the columns steps 101 to 106 add
            for (String column : new String[]{"previewType INTEGER default 1", "playbackType INTEGER default 2", "devicetype INTEGER default 3",
                    "isSupportPreview INTEGER default 0", "hasVTO INTEGER default 0", "type INTEGER default 0", "isAlarm INTEGER DEFAULT 0"}) {
                db.execSQL("ALTER TABLE devices ADD " + column);
            }
            db.execSQL("ALTER TABLE channels ADD previewno INTEGER default -1");
            db.execSQL("ALTER TABLE channels ADD isVTO INTEGER default 0");
            db.execSQL("ALTER TABLE doordetail ADD roomno VARCHAR");
        }
        // Device 1 takes the password under test as a bound argument; device 2 keeps a plain
        // password and stores the serial-like SN0002 in its ip column, which getDeviceBySN later
        // finds.
        db.execSQL("INSERT INTO devices(devicename, ip, port, username, password, channelcount, uid) VALUES('Hall', '192.0.2.1', '37777', 'admin', ?, 2, 'u1')",
                new Object[]{password});
        db.execSQL("INSERT INTO devices(devicename, ip, port, username, password, channelcount, uid) VALUES('Yard', 'SN0002', '37777', 'admin', 'yard-pw', 1, 'u2')");
        db.execSQL("INSERT INTO channels(did, num, name) VALUES(1, 0, 'Hall 01')");
        // The map '1&1,2&0' is expected to read '1,2' after the upgrade, each pair keeping only
        // the part before '&'.
        db.execSQL("INSERT INTO groups(groupname, channelMap, username) VALUES('Fav', '1&1,2&0', '')");
        // The file's user_version marks which schema it holds; after the upgrade, getVersion must
        // equal DB_VERSION.
        db.setVersion(version);
        db.close();
    }

    /**
     * Returns the first column of the first row; the query must yield a row, because moveToFirst's
     * result is not checked and reading an empty cursor throws.
     */
    private static String column(String sql) {
        Cursor c = DBHelper.instance().getDatabase().rawQuery(sql, null);
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        return value;
    }

    /** Job 2: a version-100 database comes up to the newest, keeping its devices, passwords re-encrypted. */
    @Test
    public void version100DatabaseUpgradesKeepingDevicesWithEncryptedPasswords() throws Exception {
        writeOldDatabase(100, "hall-pw");

        DBHelper.instance().initDataBase(app, DBHelper.DB_TYPE.PHONE);

        assertEquals(DBHelper.DB_VERSION, DBHelper.instance().getDatabase().getVersion());
        String stored = column("SELECT password FROM devices WHERE id = 1");
        // The raw column must differ from the plain text yet decrypt to it under KEY, while
        // DeviceManager hands back the plain password.
        assertNotEquals("hall-pw", stored);
        assertEquals("hall-pw", Aes256Utiles.decryptInsecurely(KEY, stored));
        Device hall = DeviceManager.instance().getDeviceByID(1);
        assertEquals("Hall", hall.getDeviceName());
        // The old row is expected to take playbackType 2, the default this column has in the
        // version-107 layout above.
        assertEquals(2, hall.getPlaybackType());
        assertEquals("hall-pw", hall.getPassWord());
        assertEquals("yard-pw", DeviceManager.instance().getDeviceBySN("SN0002").getPassWord());
        assertEquals("Hall 01", ChannelManager.instance().getChannelByID(1).getName());
        assertEquals(-1, ChannelManager.instance().getChannelByID(1).getPreviewNo());
        assertEquals("1,2", column("SELECT channelMap FROM groups"));
        // the tables and columns of later versions are there and usable
        Messages message = new Messages();
        message.setDeviceSN("SN0002");
        message.setMeans("app");
        MessagesManager.instance().addMessage(message);
        assertEquals("app", MessagesManager.instance().getMessageBySN("SN0002").get(0).getMeans());
        DeviceStrategyManager.instance().replaceDeviceStrategy("SN0002", 3);
        assertEquals(3, DeviceStrategyManager.instance().getAllDeviceStrategy().get(0).getStrategy());
        assertTrue(DeviceManager.instance().isNameExist("Yard", 0));
    }

    @Test
    public void databaseBelow100GetsTwentyAlarmOutChannelsPerDevice() {
        writeOldDatabase(99, "hall-pw");

        DBHelper.instance().initDataBase(app, DBHelper.DB_TYPE.PHONE);

        // Each of the two devices gets 20 alarm-out channels, and index 19 carries the name ending
        // in 20, so the numbering starts at 1.
        assertEquals(20, AlarmChannelManager.instance().getAlarmChannelsByDev(1).size());
        assertEquals("Alarm out channel 20", AlarmChannelManager.instance().getAlarmChannelsByDev(2).get(19).getName());
    }

    @Test
    public void version107PasswordThatCannotBeReadBecomesEncryptedEmpty() throws Exception {
        // From 107, a password that does not decrypt is expected to be stored as the encryption of
        // an empty password, with the row kept.
        writeOldDatabase(107, "not-cipher-text");

        DBHelper.instance().initDataBase(app, DBHelper.DB_TYPE.PHONE);

        assertEquals(DBHelper.DB_VERSION, DBHelper.instance().getDatabase().getVersion());
        assertEquals("", Aes256Utiles.decryptInsecurely(KEY, column("SELECT password FROM devices WHERE id = 1")));
        assertEquals("", DeviceManager.instance().getDeviceByID(1).getPassWord());
    }
}
