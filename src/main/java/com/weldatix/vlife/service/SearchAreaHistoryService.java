/*
 * Keeps a history of chosen areas in t_area_history: rows are added, checked and removed by name,
 * and read back newest first as Area objects. Each method takes the database from the shared
 * helper on every call and is synchronized on the service instance.
 */
package com.weldatix.vlife.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weldatix.vlife.model.Area;
import com.weldatix.vlife.utils.DBHelper;

import java.util.ArrayList;

public class SearchAreaHistoryService {
	private static DBHelper dbHelper;
	private SQLiteDatabase db;

	public SearchAreaHistoryService(Context context) {
		dbHelper = DBHelper.getInstance(context);
	}
	
	public synchronized ArrayList<Area> queryAll() {
		db = dbHelper.getReadableDatabase();
		ArrayList<Area> list = new ArrayList<Area>();
		// Returns at most 5 rows, highest keyid first; since keyid is the auto-assigned row id, a
		// name that is deleted and reinserted moves to the top.
		String sql = "select * from t_area_history order by keyid desc limit 5";
		Cursor cursor = db.rawQuery(sql, null);
		while(cursor.moveToNext()) {
			Area area = new Area();
			// Column indexes follow the CREATE TABLE order in DBHelper, keyid at 0 through zoom at
			// 10; reordering those columns would shift every field.
			area.setKeyid(cursor.getInt(0));
			area.setId(cursor.getInt(1));
			area.setParentid(cursor.getInt(2));
			area.setLevel(cursor.getInt(3));
			area.setName(cursor.getString(4));
			area.setIsuse(cursor.getInt(5));
			area.setIshot(cursor.getInt(6));
			area.setOrdername(cursor.getString(7));
			area.setLng(cursor.getString(8));
			area.setLat(cursor.getString(9));
			area.setZoom(cursor.getString(10));
			list.add(area);
		}
		cursor.close();
		return list;
	}
	
	public synchronized void insert(Area area) {
		db = dbHelper.getWritableDatabase();
		//keyid自增，不能选择字段
		String sql = "insert into t_area_history (id,parentid,level,name,isuse,ishot,ordername,lng,lat,zoom)"
				+ "values(?,?,?,?,?,?,?,?,?,?)";
		db.execSQL(sql,new Object[]{area.getId(), area.getParentid(), area.getLevel(),
				area.getName(), area.getIsuse(), area.getIshot(), area.getRegion(),
				area.getLng(), area.getLat(), area.getZoom()});
	}
	
	public synchronized boolean isExist(String name) {
		db = dbHelper.getReadableDatabase();
		String sql = "select * from t_area_history where name=?";
		Cursor c = db.rawQuery(sql, new String[] {name});
		boolean isExist = false;
		// Only whether one row exists matters; the name match is exact and case-sensitive.
		if(c.moveToNext()) {
			isExist = true;
		}
		c.close();
		return isExist;
	}
	
	public synchronized void deleteByName(String name) {
		db = dbHelper.getWritableDatabase();
		String sql = "delete from t_area_history where name = ?";
		db.execSQL(sql,new Object[]{name});
	}
	
	public synchronized void delAll() {
		db = dbHelper.getWritableDatabase();
		String sql = "delete from t_area_history ";
		db.execSQL(sql);
	}
}
