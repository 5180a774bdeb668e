/*
 * Stores and reads pairs of ad id and ad position id in the t_map_ad table through the shared
 * DBHelper instance.
 */
package com.weldatix.vlife.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weldatix.vlife.model.Ad;
import com.weldatix.vlife.utils.DBHelper;

import java.util.ArrayList;

public class AdService {
	private SQLiteDatabase db;
	/**
	 * Static, so every AdService uses the helper assigned by the most recent constructor call.
	 */
	private static DBHelper dbHelper;
	public AdService(Context context){
		dbHelper = DBHelper.getInstance(context);
	}
	/**
	 * Methods lock on this instance only, so two AdService objects do not serialize against each
	 * other.
	 */
	public synchronized void insert(Ad ad) {
		db = dbHelper.getWritableDatabase();
		String sql = "insert into t_map_ad (adid,adposid)values(?,?)";
		db.execSQL(sql, new Object[]{ad.getAdid(),ad.getAdposid()});
	}
	/**
	 * Rows come back in whatever order SQLite scans them, since the query has no order by.
	 */
	public synchronized  ArrayList<Ad> queryAll() {
		db =dbHelper.getReadableDatabase();
		ArrayList<Ad> list = new ArrayList<Ad>();
		String sql = "select adid,adposid from t_map_ad";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			Ad ad = new Ad();
			ad.setAdid(cursor.getInt(0));
			ad.setAdposid(cursor.getInt(1));
			list.add(ad);
		}
		cursor.close();
		return list;
	}
	
	public synchronized  void delAll() {
		db = dbHelper.getWritableDatabase();
		String sql = "delete from t_map_ad";
		db.execSQL(sql);
	}
	
}
