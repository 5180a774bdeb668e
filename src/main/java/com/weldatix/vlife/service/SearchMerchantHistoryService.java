/*
 * Records searched merchant names in t_merchant_history and returns the most recent ones, with
 * checks and deletes by name. The database is fetched from the shared helper on each call.
 */
package com.weldatix.vlife.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weldatix.vlife.model.card.Merchant;
import com.weldatix.vlife.utils.DBHelper;

import java.util.ArrayList;

/**
 * 查询商户名称历史记录
 * 
 */
public class SearchMerchantHistoryService {
	private static DBHelper dbHelper;
	private SQLiteDatabase db;
	private ArrayList<Merchant> menuList;

	public SearchMerchantHistoryService(Context context) {
		dbHelper = DBHelper.getInstance(context);
	}

	// 插入数据
	public synchronized void insert(String name) {
		db = dbHelper.getWritableDatabase();
		// With only the auto-assigned id unique, REPLACE acts as a plain insert, so repeated names
		// are kept out only by calling isExist first.
		String sql = "REPLACE INTO t_merchant_history (name)values(?)";
		db.execSQL(sql, new Object[] { name});
	}

	// 查询全部数据
	public synchronized ArrayList<String> queryAll() {
		db = dbHelper.getReadableDatabase();
		ArrayList<String> list = new ArrayList<String>();
		// Up to 10 names, newest id first; index 1 is the name column.
		String sql = "select * from t_merchant_history order by id desc limit 10";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			list.add(cursor.getString(1));
		}
		cursor.close();
		return list;
	}

	// 排除重复保存
	public synchronized boolean isExist(String name) {
		db = dbHelper.getReadableDatabase();
		String sql = "select * from t_merchant_history where name=?";
		Cursor c = db.rawQuery(sql, new String[] { name });
		boolean isExist = false;
		if (c.moveToNext()) {
			isExist = true;
		}
		c.close();
		return isExist;
	}
	
	public synchronized void delAll() {
		db = dbHelper.getWritableDatabase();
		String sql = "delete from t_merchant_history ";
		db.execSQL(sql);
	}
	
	public synchronized void del(String name) {
		db = dbHelper.getWritableDatabase();
		// Removes every row with this exact name.
		String sql = "delete from t_merchant_history where name=?";
		db.execSQL(sql, new Object[] { name});
	}
}
