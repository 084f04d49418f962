/*
 * Thin synchronized wrapper over the ORMLite DAO for MemoryPreviewEntity in a named database: add
 * inserts one row, getMemoryPreviewList reads all rows, and deleteAllMemoryPreview clears the
 * table. SQL errors are printed and swallowed, so reads return null on failure.
 */
package com.cloud.db.dao;

import android.content.Context;

import com.cloud.db.DatabaseHelper;
import com.cloud.db.entity.MemoryPreviewEntity;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 最后一次预览DAO层实现
 *
 */

public class MemoryPreviewDao {
	private DatabaseHelper helper;
	private Dao<MemoryPreviewEntity, Integer> memoryPreviewDao;
	
	public MemoryPreviewDao(Context context, String dbName) {
		helper = DatabaseHelper.getHelper(context, dbName);
		try {
			memoryPreviewDao = helper.getDao(MemoryPreviewEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns a new instance on each call; nothing is cached.
	 */
	public static MemoryPreviewDao getInstance(Context ctx, String dbName){
		return new MemoryPreviewDao(ctx, dbName);
	}
	public synchronized void add(MemoryPreviewEntity root){
		try {
			memoryPreviewDao.create(root);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public synchronized List<MemoryPreviewEntity> getMemoryPreviewList(){
		List<MemoryPreviewEntity> memoryPreviewEntityList = null;
		try {
			memoryPreviewEntityList = memoryPreviewDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return memoryPreviewEntityList;
	}
	/**
	 * Loads all rows first, then deletes that collection.
	 */
	public synchronized void deleteAllMemoryPreview() {
		try {
			memoryPreviewDao.delete(memoryPreviewDao.queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
