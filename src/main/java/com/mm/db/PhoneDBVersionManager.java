/*
 * Upgrades the app's SQLite database step by step, moving its stored version number from below 100
 * up to 114. upgradeDatabase is the only entry point and calls the upgradeToVersion steps in a
 * fixed order. Each step reads db.getVersion() and does nothing if the database is already at or
 * past its target; otherwise it changes tables or rewrites rows and then records its target
 * version. Most steps wrap their SQL in a transaction, and all of them lock the object returned by
 * DBHelper.instance(), the same lock isCloumnExist takes. The path through versions 106 to 111
 * depends on pad mode and on the version read after step 105, and the password steps write through
 * DeviceManager rather than through the passed handle.
 */
package com.mm.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.util.Log;

import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.pad.ViewManager;
import com.mm.logic.utility.Aes256Utiles;
import com.mm.logic.utility.AesUtiles;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds no state besides the lazily created singleton; all migration progress is kept in the
 * database's own version number, so running upgradeDatabase on a fully upgraded database mostly
 * reduces to version checks.
 */
public class PhoneDBVersionManager
{
    /**
     * Shared instance, created on the first call to instance().
     */
    private static PhoneDBVersionManager dbVersionManager;

    /**
     * Synchronized so that two threads making the first call at the same moment cannot each create
     * their own instance.
     */
    public static synchronized PhoneDBVersionManager instance()
    {
        if (dbVersionManager == null)
        {
            dbVersionManager = new PhoneDBVersionManager();
        }
        return dbVersionManager;
    }

    /**
     * Expects an open, writable database and applies every pending step in order, because later
     * steps assume the columns and tables that earlier steps added.
     */
    public void upgradeDatabase(SQLiteDatabase db, Context context)
    {
        Log.d("PhoneDBVersionManager", "dbversion = " + db.getVersion());
        // Steps 100 to 105 always run, and each one checks the version itself, so only the steps
        // above the current version do any work.
        upgradeToVersion100(db, context);
        upgradeToVersion101(db);
        upgradeToVersion102(db);
        upgradeToVersion103(db);
        upgradeToVersion104(db);
        upgradeToVersion105(db);
        // Read after step 105, so for an older database whose steps all succeeded this is 105 (for
        // example, 101 becomes 102, then 103, 104 and 105); this value picks which of the branches
        // below runs.
        int dbversion = db.getVersion();
        // Pad-mode path; isCloumnExist matches by substring on the table's CREATE text, so an
        // existing showroomno column also makes the roomno check return true.
        if(ProviderManager.getDMSSCompatibleProvider().isPadMode()){
            if (!isCloumnExist("doordetail", "roomno"))//防止已经执行
            {
                upgradeToVersion106(db);
            }
            // From 105 the version moves to 107 (passwords encrypted with Aes256Utiles), then 109
            // and 110; step 111 is not called here, and step 112 later lifts the version past it.
            if(dbversion<=105)
            {
                upgradeToVersion1077(db);
            	if (!isCloumnExist("doordetail", "showroomno"))//防止已经执行
        		{
            		upgradeToVersion109(db);
        		}
                upgradeToVersion110(db);
            }
            else if(dbversion==106)
            {
            	if (!isCloumnExist("doordetail", "showroomno"))//防止已经执行
        		{
            		upgradeToVersion109(db);
        		}
                upgradeToVersion110(db);
                upgradeToVersion111(db);
            }
        }else{
            upgradeToVersion106(db);
            // At 106 or below the sequence is 107, 109 and 110, with the passwords encrypted
            // directly from their stored value by step 1077.
            if(dbversion<=106)
            {
                upgradeToVersion1077(db);
                upgradeToVersion109(db);
                upgradeToVersion110(db);
                // Records 111 without running step 111, so its decrypt-and-re-encrypt pass is not
                // applied on top of step 1077's output.
                db.setVersion(111);
            }
        	else if(dbversion==107)
        	{
            	upgradeToVersion1088(db);
        		upgradeToVersion109(db);
        		upgradeToVersion110(db);
        		 db.setVersion(111);
        	}
            else
            {
            	upgradeToVersion109(db);
            	upgradeToVersion110(db);
                upgradeToVersion111(db);
            }
        }
        // Steps 112 to 114 are shared by both modes and run once the version has reached at least
        // 110.
        upgradeToVersion112(db);
        upgradeToVersion113(db);
        upgradeToVersion114(db);
    }

    /**
     * Adds a pushtype column to pushs, sets it to 0 on every existing row, and creates 20 alarm
     * output channel rows for each device.
     */
    private void upgradeToVersion100(SQLiteDatabase db, Context context)
    {
        synchronized(DBHelper.instance()){
        int version = db.getVersion();
        // Already at 100 or later: passes to step 101, which itself does nothing unless the
        // version is below 101.
        if (version >= 100)
        {
            upgradeToVersion101(db);
            return;
        }
        // The ALTER, the updates and the inserts commit together; if any of them throws, the
        // exception is logged, endTransaction rolls everything back and the version stays
        // unchanged, so the step runs again on the next upgrade.
        db.beginTransaction();
        try
        {
            String v1strupdateDevice = "ALTER TABLE pushs ADD pushtype INTEGER";
            db.execSQL(v1strupdateDevice);

            String SQL_UPDATE_PUSH = "UPDATE pushs SET pushtype = ? WHERE id = ?";
            SQLiteStatement updatePush = db.compileStatement(SQL_UPDATE_PUSH);

            String SQL_GET_PUSH_IDS = "SELECT id FROM pushs";
            // Updates rows one at a time by id, binding pushtype to 0 for each row.
            Cursor c = db.rawQuery(SQL_GET_PUSH_IDS, null);
            while (c.moveToNext())
            {
                updatePush.bindLong(1, 0);
                updatePush.bindLong(2, c.getInt(0));
                updatePush.execute();
            }
            c.close();

            String SQL_ADD = "INSERT INTO alarmchannel(did,num,name,state) VALUES(?,?,?,?)";
            SQLiteStatement addAlramChannel = db.compileStatement(SQL_ADD);

            String SQL_GET_DEVICE_IDS = "SELECT id FROM devices";
            Cursor dCursor = db.rawQuery(SQL_GET_DEVICE_IDS, null);
            while (dCursor.moveToNext())
            {
                int did = dCursor.getInt(0);
                // Creates 20 channels per device: for i = 0 num is 0 and the name ends in "1", and
                // for i = 19 num is 19 and the name ends in "20"; Locale.US keeps the digits ASCII
                // whatever the device language is.
                int channelNum = 20;
                for (int i = 0; i < channelNum; i++)
                {
                    String channelName = "Alarm out channel" + " " + String.format(Locale.US, "%d", i + 1);
                    addAlramChannel.bindLong(1, did);
                    addAlramChannel.bindLong(2, i);
                    addAlramChannel.bindString(3, channelName);
                    addAlramChannel.bindLong(4, 0);
                    addAlramChannel.execute();
                }
            }
            dCursor.close();

            db.setTransactionSuccessful();
            // setVersion runs inside the transaction, so the new version is committed only
            // together with the data changes above.
            db.setVersion(100);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            db.endTransaction();
        }
        }
    }

    /**
     * Adds previewType (default 1) and playbackType (default 2) to devices; SQLite gives existing
     * rows the default value of each added column.
     */
    private void upgradeToVersion101(SQLiteDatabase db)
    {
        synchronized(DBHelper.instance()){
        int version = db.getVersion();
        if (version < 101)
        {
            db.beginTransaction();
            try
            {
                String v1strupdateDevice0 = "ALTER TABLE devices ADD previewType INTEGER default 1";
                String v1strupdateDevice = "ALTER TABLE devices ADD playbackType INTEGER default 2";
                db.execSQL(v1strupdateDevice0);
                db.execSQL(v1strupdateDevice);

                db.setTransactionSuccessful();
                db.setVersion(101);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                db.endTransaction();
            }
        }
        }
    }

    /**
     * Adds device-type and VTO columns to devices and channels, then reduces each group's
     * channelMap to bare channel keys.
     */
    private void upgradeToVersion102(SQLiteDatabase db)
    {
        synchronized(DBHelper.instance()){
        int version = db.getVersion();
        if (version < 102)
        {
            db.beginTransaction();
            try
            {
                String v1strupdateDevice0 = "ALTER TABLE devices ADD devicetype INTEGER default 3";
                String v1strupdateDevice1 = "ALTER TABLE devices ADD isSupportPreview INTEGER default 0";
                String v1strupdateDevice2 = "ALTER TABLE devices ADD hasVTO INTEGER default 0";
                db.execSQL(v1strupdateDevice0);
                db.execSQL(v1strupdateDevice1);
                db.execSQL(v1strupdateDevice2);

                String v1strupdateChannel0 = "ALTER TABLE channels ADD previewno INTEGER default -1";
                String v1strupdateChannel1 = "ALTER TABLE channels ADD isVTO INTEGER default 0";
                db.execSQL(v1strupdateChannel0);
                db.execSQL(v1strupdateChannel1);

                String selectAllgroupSql = "select * from groups";
                Cursor gCursor = db.rawQuery(selectAllgroupSql, null);
                while (gCursor.moveToNext())
                {
                    StringBuffer newChannelStr = new StringBuffer();
                    // A null channelMap makes split throw, which rolls back this entire step,
                    // including the column additions, and leaves the version at 101.
                    String oldChannels = gCursor.getString(gCursor.getColumnIndex("channelMap"));
                    String[] chanelss = oldChannels.split(",");
                    int len = chanelss.length;
                    for (int i = 0; i < len; i++)
                    {
                        // Keeps only the text before the first '&' in each comma-separated entry:
                        // "3&1,5&0" becomes "3,5", and an entry with no '&' is kept whole.
                        String value = chanelss[i].split("&")[0];
                        // The first entry gets no leading comma, so the joined string has no empty
                        // first element.
                        if (i == 0)
                        {
                            newChannelStr.append(value);
                        }
                        else
                        {
                            newChannelStr.append("," + value);
                        }
                    }
                    String SQL_UPDATE = "UPDATE groups SET channelMap = ? WHERE id = ?";
                    SQLiteStatement updateGroup = db.compileStatement(SQL_UPDATE);
                    updateGroup.bindString(1, newChannelStr.toString());
                    // Takes the group id from column 0 of "select *", so this depends on id being
                    // the first column of groups.
                    updateGroup.bindLong(2, gCursor.getInt(0));
                    updateGroup.execute();
                }
                gCursor.close();

                db.setTransactionSuccessful();
                db.setVersion(102);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                db.endTransaction();
            }
        }
        }
    }

    /**
     * Adds an integer type column with default 0 to devices.
     */
    private void upgradeToVersion103(SQLiteDatabase db)
    {
        synchronized(DBHelper.instance()){
        int version = db.getVersion();
        if (version < 103)
        {
            db.beginTransaction();
            try
            {
                String v1strupdateDevice = "ALTER TABLE devices ADD type INTEGER default 0";
                db.execSQL(v1strupdateDevice);
                db.setTransactionSuccessful();
                db.setVersion(103);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                db.endTransaction();
            }
        }
        }
    }

    /**
     * Updates the demo device, id 1, through DeviceManager; it does not work through the db handle
     * passed in.
     */
    private void upgradeToVersion104(SQLiteDatabase db)
    {
        synchronized(DBHelper.instance()){
        int version = db.getVersion();
        if (version < 104)
        {
            db.beginTransaction();
            try
            {
                Device demo = DeviceManager.instance().getDeviceByID(1);
                if(demo==null)
                {
                    // Returning inside the try skips setTransactionSuccessful and setVersion, so
                    // the finally block ends the transaction uncommitted and the version stays
                    // below 104.
                    return;
                }
                // Move the bundled demo device to its new server address
                if(demo.getIp().equals("203.0.113.10")&&demo.getPort().equals("37777"))
                {
                    demo.setIp("203.0.113.20");
                    demo.setPort("37777");
                    demo.setUserName("guest");
                    demo.setPassWord("DEMO_PASSWORD_PLACEHOLDER");
                    DeviceManager.instance().updateDevice(demo);
                }
                db.setTransactionSuccessful();
                db.setVersion(104);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                db.endTransaction();
            }
        }
        }
    }

    /**
     * Adds the isAlarm flag (default 0) to devices.
     */
    private void upgradeToVersion105(SQLiteDatabase db)
    {
        synchronized(DBHelper.instance()){
        int version = db.getVersion();
        if (version < 105)
        {
            db.beginTransaction();
            try
            {
                final String UPDATE_DEVICE_SQL = "ALTER TABLE devices ADD "
                        + "isAlarm" + " INTEGER DEFAULT 0";
                db.execSQL(UPDATE_DEVICE_SQL);
                db.setTransactionSuccessful();
                db.setVersion(105);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                db.endTransaction();
            }
        }
        }
    }

    /**
     * Adds a roomno text column to doordetail.
     */
    private void upgradeToVersion106(SQLiteDatabase db)
    {
        synchronized(DBHelper.instance()){
        int version = db.getVersion();
        if (version < 106)
        {
            db.beginTransaction();
            try
            {
                final String UPDATE_DOOR_DETAIL_SQL = "ALTER TABLE doordetail ADD "
                        + "roomno" + " VARCHAR";
                db.execSQL(UPDATE_DOOR_DETAIL_SQL);
                db.setTransactionSuccessful();
                db.setVersion(106);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                db.endTransaction();
            }
        }
        }
    }

    private void upgradeToVersion107(SQLiteDatabase db)
    {
    	synchronized(DBHelper.instance()){
        int version = db.getVersion();
        if (version < 107)
        {
        	List<Device> devices = new ArrayList<Device>();
        	devices.addAll(DeviceManager.instance().getAllDeviceEx(0));
        	devices.addAll(DeviceManager.instance().getAllDeviceEx(1));
        	devices.addAll(DeviceManager.instance().getAllDeviceEx(2));
        	for(Device device:devices)
        	{
        		String password = device.getPassWord();
        		String encryptingCode=null;
                try
                {
                    encryptingCode = AesUtiles.encrypt("AES_KEY_PLACEHOLDER", password);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // If encrypting any password throws, the method returns before setVersion, so
                    // the version stays below 107 while devices handled earlier keep their updated
                    // passwords.
                    return;
                }
        		DeviceManager.instance().updateDevicePwd(encryptingCode,device.getId());
        	}
        	db.setVersion(107);
        }
    }
    }
    /**
     * Encrypts every device's stored password with Aes256Utiles, covering the device lists
     * returned for getAllDeviceEx types 0, 1 and 2; unlike the schema steps, it uses no
     * transaction.
     */
    private void upgradeToVersion1077(SQLiteDatabase db)
    {
    	synchronized(DBHelper.instance()){
        int version = db.getVersion();
        if (version < 107)
        {
        	List<Device> devices = new ArrayList<Device>();
        	devices.addAll(DeviceManager.instance().getAllDeviceEx(0));
        	devices.addAll(DeviceManager.instance().getAllDeviceEx(1));
        	devices.addAll(DeviceManager.instance().getAllDeviceEx(2));
        	for(Device device:devices)
        	{
        		String password = device.getPassWord();
        		String encryptingCode=null;
                try
                {
                    encryptingCode = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", password);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // If encrypting any password throws, the method returns before setVersion, so
                    // the version stays below 107 while devices handled earlier keep their updated
                    // passwords.
                    return;
                }
        		DeviceManager.instance().updateDevicePwd(encryptingCode,device.getId());
        	}
        	db.setVersion(107);
        }
    }
    }
    private void upgradeToVersion108(SQLiteDatabase db)
    {
    	synchronized(DBHelper.instance()){
        int version = db.getVersion();
        if (version < 108)
        {
        	List<Device> devices = new ArrayList<Device>();
        	devices.addAll(DeviceManager.instance().getAllDeviceEx(0));
        	devices.addAll(DeviceManager.instance().getAllDeviceEx(1));
        	devices.addAll(DeviceManager.instance().getAllDeviceEx(2));
        	for(Device device:devices)
        	{
        		try
        		{
        			String pwd = device.getPassWord();
        			String realpwd = AesUtiles.decrypt("AES_KEY_PLACEHOLDER", pwd);
        			String encryptingCode = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", realpwd);
        			DeviceManager.instance().updateDevicePwd(encryptingCode,device.getId());
        		}
        		catch (Exception e)
        		{
        			e.printStackTrace();
        			return;
        		}	
        	}
        	db.setVersion(108);
        }
    	}
    }
    /**
     * Decrypts each password with decryptInsecurely128 and stores it again encrypted with
     * Aes256Utiles.encrypt, one device at a time.
     */
    private void upgradeToVersion1088(SQLiteDatabase db)
    {
    	synchronized(DBHelper.instance()){
        int version = db.getVersion();
        if (version < 108)
        {
        	List<Device> devices = new ArrayList<Device>();
        	devices.addAll(DeviceManager.instance().getAllDeviceEx(0));
        	devices.addAll(DeviceManager.instance().getAllDeviceEx(1));
        	devices.addAll(DeviceManager.instance().getAllDeviceEx(2));
        	for(Device device:devices)
        	{
        		try
        		{
        			String pwd = device.getPassWord();
        			String realpwd = Aes256Utiles.decryptInsecurely128("AES_KEY_PLACEHOLDER",pwd);
        			String encryptingCode = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", realpwd);
        			DeviceManager.instance().updateDevicePwd(encryptingCode,device.getId());
        		}
        		catch (Exception e)
        		{
        			// A failure affects only that device, so the loop continues with the next one.
        			e.printStackTrace();
        			// Fall back to an encrypted empty password
        			try
        			{
        				String encryptingCode = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", "");
        				DeviceManager.instance().updateDevicePwd(encryptingCode,device.getId());
        			}
        			catch (Exception e2)
            		{
            			e2.printStackTrace();
            		}	
        		}
        	}
        	// Recorded after the loop whatever happened to individual devices, so this step never
        	// runs twice.
        	db.setVersion(108);
        }
    	}
    }
    /**
     * Decrypts each password with decryptInsecurely and stores it again through
     * Aes256Utiles.encrypt; a device that fails in either call gets an encrypted empty string
     * instead.
     */
    private void upgradeToVersion111(SQLiteDatabase db)
    {
    	synchronized (DBHelper.instance()) {
    		int version = db.getVersion();
    		if (version < 111) {
    			List<Device> devices = new ArrayList<>();
    			devices.addAll(DeviceManager.instance().getAllDeviceEx(0));
    			devices.addAll(DeviceManager.instance().getAllDeviceEx(1));
    			devices.addAll(DeviceManager.instance().getAllDeviceEx(2));
    			for (Device device : devices) {
					String encryptingCode;
					try {
	    				String pwd = device.getPassWord();
	        			Log.d("blue","devicename"+device.getDeviceName(),null);
	    				String realpwd = "";
						// Below API 19 realpwd stays empty, so on those devices every password is
						// replaced by an encrypted empty string.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
							realpwd = Aes256Utiles.decryptInsecurely("AES_KEY_PLACEHOLDER", pwd);
						}
	        			Log.d("blue","devicename"+device.getDeviceName(),null);
						encryptingCode = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", realpwd);
						DeviceManager.instance().updateDevicePwd(encryptingCode, device.getId());
					} catch (Exception e) {
						e.printStackTrace();
						String realpwd = "";
						try {
							encryptingCode = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", realpwd);
							DeviceManager.instance().updateDevicePwd(encryptingCode, device.getId());
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
    			}
    			// Recorded after the loop regardless of failures on individual devices.
    			db.setVersion(111);
    		}
    	}
    }
    /**
     * Adds a showroomno text column to doordetail.
     */
    private void upgradeToVersion109(SQLiteDatabase db)
    {
        synchronized(DBHelper.instance()){
        int version = db.getVersion();
        if (version < 109)
        {
            db.beginTransaction();
            try
            {
                final String UPDATE_DOOR_DETAIL_SQL = "ALTER TABLE doordetail ADD "
                        + "showroomno" + " VARCHAR";
                db.execSQL(UPDATE_DOOR_DETAIL_SQL);
                db.setTransactionSuccessful();
                db.setVersion(109);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                db.endTransaction();
            }
        }
        }
    }
    /**
     * Creates the devicestrategy table keyed by sn, with strategy defaulting to 2; IF NOT EXISTS
     * means an existing table does not make the step fail.
     */
    private void upgradeToVersion110(SQLiteDatabase db)
    {
        synchronized(DBHelper.instance()){
        int version = db.getVersion();
        if (version < 110)
        {
            db.beginTransaction();
            try
            {
                final String UPDATE_DEVICESTRATEGY_SQL = "CREATE TABLE IF NOT EXISTS devicestrategy(sn VARCHAR PRIMARY KEY,strategy INTEGER default 2)";
                db.execSQL(UPDATE_DEVICESTRATEGY_SQL);
                db.setTransactionSuccessful();
                db.setVersion(110);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                db.endTransaction();
            }
        }
    }
    }
   /**
    * Adds the isCloudLocal flag (default 0) to devices.
    */
   private void upgradeToVersion112(SQLiteDatabase db)
    {
        synchronized(DBHelper.instance()){
            int version = db.getVersion();
            if (version < 112)
            {
                db.beginTransaction();
                try
                {
                    final String UPDATE_DEVICE_DETAIL_SQL = "ALTER TABLE devices ADD "
                            + "isCloudLocal" + " INTEGER DEFAULT 0";
                    db.execSQL(UPDATE_DEVICE_DETAIL_SQL);
                    db.setTransactionSuccessful();
                    db.setVersion(112);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    db.endTransaction();
                }
            }
        }
    }
    /**
     * In pad mode, when devices has no isAlarm column, seeds 20 alarm channels per device, adds
     * the isAlarm and showroomno columns, and restores pad favourites through ViewManager; in
     * every other case it only records version 114.
     */
    private void upgradeToVersion114(SQLiteDatabase db)
    {
        synchronized(DBHelper.instance()){
            int version = db.getVersion();
            if (version < 114)
            {
                db.beginTransaction();
                try
                {   if(ProviderManager.getDMSSCompatibleProvider().isPadMode()&&!isCloumnExist("devices", "isAlarm")){
                    final String SQL_ADD = "INSERT INTO alarmchannel(did,num,name,state) VALUES(?,?,?,?)";
                    SQLiteStatement addAlramChannel = db.compileStatement(SQL_ADD);
                    String SQL_GET_DEVICE_IDS = "SELECT id FROM devices";
                    Cursor dCursor = db.rawQuery(SQL_GET_DEVICE_IDS, null);
                    while (dCursor.moveToNext()) {
                        int did = dCursor.getInt(0);
                        int channelNum = 20;
                        for (int i = 0; i < channelNum; i++) {
                            String channelName = "Alarm out channel" + " " + String.format(Locale.US, "%d", i + 1);
                            addAlramChannel.bindLong(1, did);
                            addAlramChannel.bindLong(2, i);
                            addAlramChannel.bindString(3, channelName);
                            addAlramChannel.bindLong(4, 0);
                            addAlramChannel.execute();
                        }
                    }
                    dCursor.close();
                    final String UPDATE_DEVICE_SQL = "ALTER TABLE devices ADD "
                            + "isAlarm" + " INTEGER DEFAULT 0";
                    db.execSQL(UPDATE_DEVICE_SQL);
                    final String UPDATE_DOOR_DETAIL_SQL = "ALTER TABLE doordetail ADD "
                            + "showroomno" + " VARCHAR";
                    db.execSQL(UPDATE_DOOR_DETAIL_SQL);
                    ViewManager.instance().restorePadFavData();
                }
                    // Reached whether or not the pad block ran, so version 114 is recorded in both
                    // cases.
                    db.setTransactionSuccessful();
                    db.setVersion(114);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    db.endTransaction();
                }
            }
        }
    }
    /**
     * Returns true when sqlite_master has an object named tableName whose CREATE text contains
     * cloumnName anywhere; SQLite rewrites that text on ALTER TABLE ADD, so added columns are
     * found.
     */
    public boolean isCloumnExist(String tableName,
                                        String cloumnName) 
    {
    	synchronized(DBHelper.instance()){
        boolean result = false;
        Cursor cursor = null;
        try 
        {
            final String selectSql = "SELECT * FROM sqlite_master WHERE name = ? and sql like ?"; 
            // Queries the handle returned by DBHelper.instance().getDatabase(), not the one passed
            // to the migration steps; the column name is wrapped in % wildcards for the LIKE
            // match.
            cursor = DBHelper.instance().getDatabase().rawQuery(selectSql, new String[]{tableName, "%" + cloumnName + "%"});
            result = null != cursor && cursor.moveToFirst();
        }
        catch (Exception e) 
        {
            // Any query error is logged and reported as false, so callers treat the column as
            // missing.
            e.printStackTrace();
        }
        finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
        
        return result;
    }
   }
    /**
     * Adds isCloudLocal if it is still missing, then adds means, areano and zoneno to messages.
     */
    private void upgradeToVersion113(SQLiteDatabase db)
    {
        synchronized(DBHelper.instance()){
            int version = db.getVersion();
            if (version < 113)
            {
                db.beginTransaction();
                try
                {
                    // Checked against the schema because an ALTER on an existing column would
                    // throw and roll back the message columns along with it.
                    if (!isCloumnExist("devices", "isCloudLocal"))
                    {
                        final String UPDATE_DEVICE_DETAIL_SQL = "ALTER TABLE devices ADD "
                                + "isCloudLocal" + " INTEGER DEFAULT 0";
                        db.execSQL(UPDATE_DEVICE_DETAIL_SQL);
                    }
                    String UPDATE_MESSAGE_DETAIL_SQL = "ALTER TABLE messages ADD means VARCHAR";
                    db.execSQL(UPDATE_MESSAGE_DETAIL_SQL);
                    UPDATE_MESSAGE_DETAIL_SQL = "ALTER TABLE messages ADD areano INTEGER default 0";
                    db.execSQL(UPDATE_MESSAGE_DETAIL_SQL);
                    UPDATE_MESSAGE_DETAIL_SQL = "ALTER TABLE messages ADD zoneno INTEGER default 0";
                    db.execSQL(UPDATE_MESSAGE_DETAIL_SQL);
                    db.setTransactionSuccessful();
                    db.setVersion(113);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    db.endTransaction();
                }
            }
        }
    }

}
