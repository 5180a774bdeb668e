/*
 * Keeps favorites in the SQLite table t_favorite through the shared DBHelper; each row holds an
 * id, a name, a merid and a userid. Rows are written with REPLACE, read in full or per user, and
 * deleted in full or by merid. Every method is synchronized on the instance and reassigns the db
 * field on each call.
 */
package com.weldatix.vlife.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weldatix.vlife.model.Favorite;
import com.weldatix.vlife.utils.DBHelper;

import java.util.ArrayList;

public class FavoriteService {
	private static DBHelper dbHelper;
	private SQLiteDatabase db;
	private ArrayList<Favorite> favoriteList;

	public FavoriteService(Context context) {
		dbHelper = DBHelper.getInstance(context);
	}

	public synchronized void insert(Favorite favorite) {
		db = dbHelper.getWritableDatabase();
		String sql = "REPLACE INTO t_favorite (id,name,merid,userid)values(?,?,?,?)";
		db.execSQL(
			sql,
			new Object[] { favorite.getFavid(), favorite.getName(),favorite.getMerid(),favorite.getUserid()});

	}
	public synchronized void insertNoId(Favorite favorite) {
		db = dbHelper.getWritableDatabase();
		// Leaves id out of the column list, so its value comes from the table's own default or key
		// assignment. A clash on any other unique constraint still replaces the old row.
		String sql = "REPLACE INTO t_favorite (name,merid,userid)values(?,?,?)";
		db.execSQL(
				sql,
				new Object[] { favorite.getName(),favorite.getMerid(),favorite.getUserid()});
		
	}



	// 删除所有收藏
	@SuppressWarnings("unused")
	public synchronized void remove() {

		db = dbHelper.getWritableDatabase();
		String sql = "delete from t_favorite";
		db.execSQL(sql);
	}

	// 查询所有
	public synchronized ArrayList<Favorite> queryAll() {
		db = dbHelper.getReadableDatabase();
		String sql = "select * from t_favorite";
		Cursor cursor = db.rawQuery(sql, null);

		ArrayList<Favorite> favoriteList = new ArrayList<Favorite>();

		Favorite favorite;
		while (cursor.moveToNext()) {
			favorite = new Favorite();
			// Indexes 0 to 3 assume the table declares id, name, merid and userid in that order,
			// which matches insert's column list.
			favorite.setFavid(cursor.getInt(0));
			favorite.setName(cursor.getString(1));
			favorite.setMerid(cursor.getInt(2));
			favorite.setUserid(cursor.getInt(3));
			favoriteList.add(favorite);
		}
		cursor.close();
		return favoriteList;
	}
	
	public synchronized ArrayList<Favorite> queryByUserid(int userid) {
		db = dbHelper.getReadableDatabase();
		String sql = "select * from t_favorite where userid ="+userid;
		Cursor cursor = db.rawQuery(sql, null);
		
		ArrayList<Favorite> favoriteList = new ArrayList<Favorite>();
		
		Favorite favorite;
		while (cursor.moveToNext()) {
			favorite = new Favorite();
			favorite.setFavid(cursor.getInt(0));
			favorite.setName(cursor.getString(1));
			favorite.setMerid(cursor.getInt(2));
			favorite.setUserid(cursor.getInt(3));
			favoriteList.add(favorite);
		}
		cursor.close();
		return favoriteList;
	}
	
	public synchronized void remove(int merid) {
		db = dbHelper.getWritableDatabase();
		// Deletes by merid alone, so the matching favorites of every user are removed, not only
		// the current user's.
		String sql = "delete from t_favorite where merid = "+merid;
		db.execSQL(sql);
	}
}
