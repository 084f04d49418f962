/*
 * Stores device rows in the same ORMLite-backed database as the channel rows and offers reads
 * filtered by devType code, serial, id and name substring. updateAll is the sync entry point: it
 * upserts each incoming device by serial while keeping the stored cloudFreePwd. It then removes
 * any stored device missing from the incoming list, together with its channel rows, through a
 * ChannelDao on the same database, and its push records. Methods are synchronized per instance and
 * swallow SQLException by printing it, returning an empty list, null or 0 instead.
 */
package com.cloud.db.dao;

import android.content.Context;

import com.cloud.db.DatabaseHelper;
import com.cloud.db.entity.DeviceEntity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.mm.db.PushManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceDao {
	private DatabaseHelper helper;
	private Dao<DeviceEntity, Integer> deviceDao;
	/**
	 * Kept with dbName so updateAll can open a ChannelDao on the same database.
	 */
	private Context context;
	private String dbName;
	
	public DeviceDao(Context context, String dbName){
		this.context = context;
		this.dbName = dbName;
		helper = DatabaseHelper.getHelper(context, dbName);
		try {
			deviceDao = helper.getDao(DeviceEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public static DeviceDao getInstance(Context ctx, String dbName) {
		return new DeviceDao(ctx, dbName);
	}
	
	public synchronized void add(DeviceEntity device){
		try {
			deviceDao.create(device);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void addAll(List<DeviceEntity> deviceList){
		for(DeviceEntity device : deviceList){
			add(device);
		}
	}
	
	/**
	 * Two passes. First, each incoming device found by serial takes over the stored id and is
	 * updated, and unknown serials are inserted. Second, stored devices of devType 2, 3, 5, 6 or 7
	 * that are not in the incoming list, judged by DeviceEntity.equals, are deleted, so an empty
	 * list removes every device of those types.
	 */
	public synchronized void updateAll(List<DeviceEntity> list)
	  {
	    for (DeviceEntity deviceEntity : list) {
	      DeviceEntity oldDev = getDeviceBySN(deviceEntity.getSN());
	      if (oldDev == null) {
	        add(deviceEntity);
	        continue;
	      }
	      deviceEntity.setId(oldDev.getId());
	      // The incoming object's cloudFreePwd is overwritten with the stored value, so sync data
	      // never replaces it.
	      deviceEntity.setCloudFreePwd(oldDev.getCloudFreePwd());
	      updateDevice(deviceEntity);
	    }
		List<DeviceEntity> dlist = getALLDeviceList();
	    for(DeviceEntity dd:dlist){
	    	if(! list.contains(dd)){
		    	// The device row goes by id, then its channels by serial, then its push entries by
		    	// the same id.
		    	deleteById(dd.getId());
	    		ChannelDao.getInstance(context, dbName).deleteBySn(dd.getSN());
	            PushManager.instance().delPushByDeviceId(dd.getId());
	    	}
	    }
	}

    public synchronized void deleteAll(){
		try {
			deviceDao.delete(deviceDao.queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
    public synchronized void deleteById(int id) {
    	try {
			deviceDao.deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Deletes every device whose devPlatform column equals 1; getEasy4ip reads the serials of that
     * same set.
     */
    public synchronized void deleteEasy4ip(){
    	DeleteBuilder<DeviceEntity, Integer> deleteBuilder = deviceDao.deleteBuilder();
		try {
			deleteBuilder.where().eq("devPlatform", 1);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    
    public synchronized List<String> getEasy4ip(){
    	List<String> sns = new ArrayList<String>();
    	QueryBuilder<DeviceEntity, Integer> queryBuilder = deviceDao.queryBuilder();
		try {
			queryBuilder.where().eq("devPlatform", 1);
			List<DeviceEntity> results = queryBuilder.query();
			for (DeviceEntity deviceEntity : results) {
				sns.add(deviceEntity.getSN());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return sns;
    }
    
    /**
     * Matches devType against the given values with an SQL IN clause; returns an empty list if the
     * query throws.
     */
    public synchronized List<DeviceEntity> getAllDeviceListWithNeed(Object... needs){
    	List<DeviceEntity> deviceList = new ArrayList<DeviceEntity>();
		try {
			QueryBuilder<DeviceEntity, Integer> queryDeviceBuilder = deviceDao.queryBuilder();
			deviceList = queryDeviceBuilder.where().in("devType", needs).query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceList;
    }
    
    /**
     * Adds to the IN match a condition that the devcieIsShared column equals 0.
     */
    public synchronized List<DeviceEntity> getAllDeviceListWithNeedWithOutShared(Object... needs){
    	List<DeviceEntity> deviceList = new ArrayList<DeviceEntity>();
		try {
			QueryBuilder<DeviceEntity, Integer> queryDeviceBuilder = deviceDao.queryBuilder();
			deviceList = queryDeviceBuilder.where().eq("devcieIsShared", 0).and().in("devType", needs).query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceList;
    }
    
    /**
     * These list methods differ only in the devType set they accept: preview takes 2, 3, 5, 7;
     * getALLDeviceList takes 2, 3, 5, 6, 7; getDeviceList takes 2, 3, 7; door takes 5, 6.
     */
    public synchronized List<DeviceEntity> getALLPreviewDeviceList(){
    	List<DeviceEntity> deviceList = new ArrayList<DeviceEntity>();
		try {
			QueryBuilder<DeviceEntity, Integer> queryDeviceBuilder = deviceDao.queryBuilder();
			deviceList = queryDeviceBuilder.where().in("devType", 2, 3, 5, 7).query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceList;
    }
    
    public synchronized List<DeviceEntity> getALLDeviceList(){
    	List<DeviceEntity> deviceList = new ArrayList<DeviceEntity>();
		try {
			QueryBuilder<DeviceEntity, Integer> queryDeviceBuilder = deviceDao.queryBuilder();
			deviceList = queryDeviceBuilder.where().in("devType", 2, 3, 5, 6, 7).query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceList;
    }
    
    public synchronized List<DeviceEntity> getDeviceList(){
		List<DeviceEntity> deviceList = new ArrayList<DeviceEntity>();
		try {
			QueryBuilder<DeviceEntity, Integer> queryDeviceBuilder = deviceDao.queryBuilder();
			deviceList = queryDeviceBuilder.where().in("devType", 2, 3, 7).query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceList;
	}
    
    public synchronized List<DeviceEntity> getDoorDeviceList(){
		List<DeviceEntity> deviceList = new ArrayList<DeviceEntity>();
		try {
			QueryBuilder<DeviceEntity, Integer> queryDeviceBuilder = deviceDao.queryBuilder();
			deviceList = queryDeviceBuilder.where().in("devType", 5, 6).query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceList;
	}
    
    /**
     * Returns the first row with that serial, or null when none exists or the query fails.
     */
    public synchronized DeviceEntity getDeviceBySN(String sn) {
		List<DeviceEntity> deviceEntity = null;
		try {
			deviceEntity = deviceDao.queryForEq("sn", sn);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if(deviceEntity != null && deviceEntity.size() > 0)
			return deviceEntity.get(0);
		return null;
	}

    /**
     * queryForId yields null when no row has the id, and null is also returned on error.
     */
    public synchronized DeviceEntity getDeviceById(int id) {
		DeviceEntity deviceEntity = null;
		try {
			deviceEntity = deviceDao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return deviceEntity;
	}
	
	public synchronized void updateDevice(DeviceEntity deviceEntity){
		try {
			deviceDao.update(deviceEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the whole entity by id, the same as updateDevice.
	 */
	public synchronized void updateDeviceName(DeviceEntity deviceEntity){
		try {
			deviceDao.update(deviceEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Substring match on devicename: likeStr "cam" becomes the pattern %cam% and matches "Front
	 * cam"; any % or _ inside likeStr also acts as a wildcard. Limited to devType 2 and 3.
	 */
	public synchronized List<DeviceEntity> getDeviceListLikeName(String likeStr){
		List<DeviceEntity> result = new ArrayList<DeviceEntity>();
		try {
			QueryBuilder<DeviceEntity, Integer> queryDeviceBuilder = deviceDao.queryBuilder();
			result = queryDeviceBuilder.where().in("devType", 2, 3).and().like("devicename", "%"+likeStr+"%").query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Same name match, limited to devType 5.
	 */
	public synchronized List<DeviceEntity> getDoorDeviceListLikeName(String likeStr){
		List<DeviceEntity> result = new ArrayList<DeviceEntity>();
		try {
			QueryBuilder<DeviceEntity, Integer> queryDeviceBuilder = deviceDao.queryBuilder();
			result = queryDeviceBuilder.where().in("devType", 5).and().like("devicename", "%"+likeStr+"%").query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Same name match across devType 2, 3, 5, 6 and 7.
	 */
	public synchronized List<DeviceEntity> getAllDeviceListLikeName(String likeStr){
		List<DeviceEntity> result = new ArrayList<DeviceEntity>();
		try {
			QueryBuilder<DeviceEntity, Integer> queryDeviceBuilder = deviceDao.queryBuilder();
			result = queryDeviceBuilder.where().in("devType", 2, 3, 5, 7, 6).and().like("devicename", "%"+likeStr+"%").query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Reads MAX(id) from the CloudDevices table with a raw query. An empty table gives a null cell
	 * and the method returns 0, as it also does on SQLException. The results are closed in finally
	 * whether or not the read succeeded.
	 */
	public synchronized int getMaxId(){
		int id = 0;
		GenericRawResults<String[]> rawResults = null;
		try {
			rawResults = deviceDao.queryRaw("select MAX(id) from CloudDevices");
			Iterator<String[]> iterator = rawResults.iterator();
			if(iterator.hasNext()){
				String[] result = iterator.next();
				if(result != null && result[0] != null && !"".equals(result[0]))
					id = Integer.parseInt(result[0]);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (rawResults != null) {
				try {
					rawResults.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return id;
    }
}
