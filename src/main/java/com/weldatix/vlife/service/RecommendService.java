/*
 * Keeps per-user recommendation rows in t_recommend, with a total per userid and pdid that can be
 * read and updated. Each method fetches the database from the shared helper on every call and is
 * synchronized on the service instance.
 */
package com.weldatix.vlife.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weldatix.vlife.model.Recommend;
import com.weldatix.vlife.utils.DBHelper;

import java.util.ArrayList;

/**
 * 推荐管理业务操作
 * 
 */
public class RecommendService {
	private static DBHelper dbHelper;
	private SQLiteDatabase db;
	private ArrayList<Recommend> recommendList;
	
	
	public RecommendService(Context context) {
		dbHelper = DBHelper.getInstance(context);
	}
	
	/**
	 * 插入数据
	 * @param r
	 * @param userid
	 */
	public synchronized void insert(Recommend r,int userid) {
		db = dbHelper.getWritableDatabase();
		String sql = "REPLACE INTO t_recommend (rid,pdid,addtime,userid,total)values(?,?,?,?,?)";
		// Given the t_recommend schema in DBHelper, no column besides the omitted id is unique, so
		// REPLACE never finds a conflict and each call adds a new row; total is stored as -1 here.
		db.execSQL(sql,new Object[]{r.getRid(),r.getPdid(),r.getAddtime(),userid,-1});
	}
	
	public synchronized void insert(Recommend r,int userid,int total) {
		db = dbHelper.getWritableDatabase();
		String sql = "REPLACE INTO t_recommend (rid,pdid,addtime,userid,total)values(?,?,?,?,?)";
		db.execSQL(sql,new Object[]{r.getRid(),r.getPdid(),r.getAddtime(),userid,total});
	}
	
	/**
	 * 删除数据
	 */
	public synchronized void remove() {
		db = dbHelper.getWritableDatabase();
		String sql = "delete from t_recommend";
		db.execSQL(sql);
	}
	
	/**
	 * 根据userid,pdid查询
	 * @return 
	 */
	public synchronized int getTotalBy_userid_pdid(int userid,int pdid) {
		// -1 is returned both when no row matches and when the row was written by the two-argument
		// insert.
		int total = -1;
		db = dbHelper.getReadableDatabase();
		String sql = "select total from t_recommend where userid ="+userid+" and pdid = "+pdid;
		Cursor cursor = db.rawQuery(sql, null);
		// Only the first matching row's total is read.
		if(cursor.moveToNext()) {
			total = cursor.getInt(0);
			
		}
		cursor.close();
		return total;
	}
	
	
	/**
	 * 根据userid,pdid更新total
	 */
	public synchronized void updateTotalBy_userid_pdid(int total,int userid,int pdid) {
		db = dbHelper.getWritableDatabase();
		String sql = "update t_recommend set total=? where userid = ? and pdid = ?";
		db.execSQL(sql,new Object[]{total,userid,pdid});
	}
	
	/**
	 * 根据userid查询数据
	 * @return
	 */
	public synchronized ArrayList<Recommend> queryByUserid(int userid) {
		db = dbHelper.getReadableDatabase();
		String sql = "select rid,pdid,addtime from t_recommend where userid ="+userid;
		Cursor cursor = db.rawQuery(sql, null);
		ArrayList<Recommend> recommendList = new ArrayList<Recommend>();
		// Only rid, pdid and addtime are filled in; no match gives an empty list.
		while(cursor.moveToNext()) {
			Recommend r = new Recommend();
			r.setRid(cursor.getInt(0));
			r.setPdid(cursor.getInt(1));
			r.setAddtime(cursor.getString(2));
			recommendList.add(r);
		}
		cursor.close();
		return recommendList;
	}
}
