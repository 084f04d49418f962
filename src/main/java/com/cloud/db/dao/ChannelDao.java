/*
 * Keeps channel rows, keyed by device serial number and channel number, in an ORMLite table opened
 * through DatabaseHelper for a named database. updateAll and updateChannelNames are built on the
 * single-row calls: one upserts channels by serial and number, the other replaces a device's
 * channels wholesale. Every public method is synchronized on the instance, and each catches
 * SQLException, prints it and carries on, so a failure shows up as a null result or a skipped
 * write rather than an exception.
 */
package com.cloud.db.dao;

import android.content.Context;

import com.cloud.db.DatabaseHelper;
import com.cloud.db.entity.ChannelEntity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class ChannelDao {
	private DatabaseHelper helper;
	private Dao<ChannelEntity, Integer> channelDao;
	
	public ChannelDao(Context ctx, String dbName){
		helper = DatabaseHelper.getHelper(ctx, dbName);
		try {
			channelDao = helper.getDao(ChannelEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds a new object on every call rather than caching one, so the synchronized methods
	 * serialize only callers that share the same instance.
	 */
	public static ChannelDao getInstance(Context ctx, String dbName) {
		return new ChannelDao(ctx, dbName);
	}
	
	/**
	 * Upsert keyed on deviceSn and num. For example, an incoming channel for serial X number 2
	 * that is stored as row id 17 gets id 17 copied in and is written with update, while one with
	 * no match is inserted; nested synchronized calls reuse the lock already held.
	 */
	public synchronized void updateAll(List<ChannelEntity> channelEntityList) {
	    for (ChannelEntity channelEntity : channelEntityList) {
	      ChannelEntity oldC = getChannelBySNAndNum(channelEntity.getDeviceSN(), channelEntity.getNum());
	      if (oldC == null) {
	        add(channelEntity);
	        continue;
	      }
	      channelEntity.setId(oldC.getId());
	      updateChannel(channelEntity);
	    }
	}
	
	public synchronized void add(ChannelEntity channel){
		try {
			channelDao.create(channel);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void addAll(List<ChannelEntity> channelList){
		for(ChannelEntity channel : channelList){
			add(channel);
		}
	}
	/**
	 * Loads every row, then deletes that collection, so the work grows with the table size.
	 */
	public synchronized void deleteAll(){
		try {
			channelDao.delete(channelDao.queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void deleteBySn(String sn){
		try {
			DeleteBuilder<ChannelEntity, Integer> deleteBuilder = channelDao.deleteBuilder();
			deleteBuilder.where().eq("deviceSn", sn);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public synchronized List<ChannelEntity> getChannelList() {
		List<ChannelEntity> channelEntityList = null;
		try {
			channelEntityList = channelDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return channelEntityList;
	}

	public synchronized List<ChannelEntity> getChannelListBySN(String sn) {
		List<ChannelEntity> list = null;
		try {
			list = channelDao.queryForEq("deviceSn", sn);
			Collections.sort(list);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public synchronized ChannelEntity getChannelBySNAndNum(String sn, int channelNum) {
		List<ChannelEntity> channelList = null;
		QueryBuilder<ChannelEntity, Integer> queryBuilder = channelDao.queryBuilder();
		try {
			queryBuilder.where().eq("deviceSn", sn).and().eq("num", channelNum);
			channelList = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if(channelList != null && channelList.size() > 0){
			return channelList.get(0);
		}
		return null;
	}

	public synchronized void updateChannel(ChannelEntity channelEntity) {
		try {
			channelDao.update(channelEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces rather than patches: any stored channels of the device are deleted, then one row
	 * per name is created with num set to its array index, so names {"A","B"} become channels 0
	 * and 1 and no other field of the old rows carries over.
	 */
	public synchronized void updateChannelNames(String sn, String[] names) {
        List<ChannelEntity> list = getChannelListBySN(sn);
        if ((list != null) && (list.size() > 0)) {
          deleteBySn(sn);
        }
        for (int i = 0; i < names.length; i++) {
          ChannelEntity channel = new ChannelEntity();
          channel.setName(names[i]);
          channel.setDeviceSN(sn);
          channel.setNum(i);
          add(channel);
        }
	}
	
	/**
	 * Each entity is updated by its own id; a failure on one is printed and the loop moves on to
	 * the next.
	 */
	public synchronized void updateChannelAbility(List<ChannelEntity> channeList) {
		for(int i=0; i<channeList.size(); i++){
			try {
				channelDao.update(channeList.get(i));
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	public synchronized ChannelEntity getChannelEntityById(int id){
		List<ChannelEntity> channelList = null;
		try {
			channelList = channelDao.queryForEq("id", id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if(channelList != null && channelList.size() > 0){
			return channelList.get(0);
		}
		return null;
	}
	
	
	/**
	 * Writes only the alarmTypes column of the matching channel, as a JSON array string; a null
	 * list is stored as "[]". No row is created when the serial and number match nothing.
	 */
	public synchronized void updateChannelAlarm(String sn,int channelNum,List<String> alarmTypes) {
		JSONArray array=new JSONArray();
		if(alarmTypes!=null){
			for(String type:alarmTypes){
				array.put(type);
			}
		}
		String alarmTypesData=array.toString();
		try {
			UpdateBuilder<ChannelEntity, Integer> updateBuilder=channelDao.updateBuilder();
			updateBuilder.where().eq("deviceSn", sn).and().eq("num",channelNum);
			updateBuilder.updateColumnValue("alarmTypes", alarmTypesData);
			updateBuilder.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
