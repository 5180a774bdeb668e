/*
 * Keeps a history of searched shop names per country in t_shop_history. insert records a search,
 * queryAll reads the latest few for one country, and isExist, deleteByName and delAll check or
 * remove entries by name or clear them all.
 */
package com.weldatix.vlife.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weldatix.vlife.model.Shop;
import com.weldatix.vlife.utils.DBHelper;

import java.util.ArrayList;

public class SearchShopHistoryService {

	private SQLiteDatabase db;
	private static DBHelper dbHelper;

	public SearchShopHistoryService(Context context) {
		dbHelper = DBHelper.getInstance(context);
	}

	/**
	 * Returns at most five names, newest first by id; each Shop gets ID -1 and takes its name from
	 * the row's second column.
	 */
	public synchronized ArrayList<Shop> queryAll(String country) {
		db = dbHelper.getReadableDatabase();
		ArrayList<Shop> list = new ArrayList<Shop>();
		String sql = "select * from t_shop_history where country= ? order by id desc limit 5 ";
		Cursor cursor = db.rawQuery(sql, new String[] { country });
		while (cursor.moveToNext()) {
			Shop shop = new Shop();
			shop.setShopID(-1);
			shop.setShopName(cursor.getString(1));
			list.add(shop);
		}
		cursor.close();
		return list;
	}

	public synchronized void insert(String shop, String country) {
		db = dbHelper.getWritableDatabase();
		// REPLACE INTO removes any row that clashes on a unique constraint before inserting,
		// instead of failing as plain INSERT would.
		String sql = "REPLACE INTO t_shop_history (name,country)values(?,?)";
		db.execSQL(sql, new Object[] { shop, country });
	}

	/**
	 * Matches the name in any country, and only tells whether at least one such row exists.
	 */
	public synchronized boolean isExist(String name) {
		db = dbHelper.getReadableDatabase();
		boolean flag = false;
		String sql = "select * from t_shop_history where name=?";
		Cursor cursor = db.rawQuery(sql, new String[] { name });
		if (cursor.moveToNext()) {
			flag = true;
		}
		cursor.close();
		return flag;
	}

	/**
	 * Removes the name from every country's history at once.
	 */
	public synchronized void deleteByName(String name) {
		db = dbHelper.getWritableDatabase();
		String sql = "delete from t_shop_history where name = ?";
		db.execSQL(sql, new Object[] { name });
	}

	public synchronized void  delAll() {
		db = dbHelper.getWritableDatabase();
		String sql = "delete from t_shop_history ";
		db.execSQL(sql);
	}
	
}
