/*
 * Opens the app's single SQLite file, YellowPage.db, through one shared SQLiteOpenHelper, and
 * creates all its tables the first time the database is opened. Services get the helper via
 * getInstance and request a readable or writable database per call; table names are exposed as
 * constants, and tabIsExist checks the schema through sqlite_master.
 */
package com.weldatix.vlife.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	public static final String TABLE_AREA = "t_area";// 区域表
	public static final String TABLE_AREA_HISTORY = "t_area_history";// 区域历史表
	public static final String TABLE_SHOP_HISTORY = "t_shop_history";// 商户历史表
	public static final String TABLE_CATEGORY = "t_category";// 类别表
	public static final String TABLE_MERCHANT_HISTORY = "t_merchant_history";
	public static final String TABLE_FAVORITE = "t_favorite";
	public static final String TABLE_RECOMMEND = "t_recommend";
	public static final String TABLE_MAP_AD = "t_map_ad";
	public static final String TABLE_CHATTING="t_chatting";

	private static DBHelper dbHelper;

	private static final String DATABASE_NAME = "YellowPage.db";

	/**
	 * onUpgrade does nothing, so raising this number on an installed copy would leave the existing
	 * tables as they are and add none of the ones in onCreate.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_VERSION = "t_version";

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// 单例模式
	public static DBHelper getInstance(Context context) {

		// Double-checked locking: the lock is taken only while the helper is still unset, and the
		// Context from the first call is the one kept.
		if (dbHelper == null) {
			synchronized (DBHelper.class) {
				if (dbHelper == null) {
					DBHelper temp = new DBHelper(context);
					dbHelper = temp;
				}
			}
		}
		return dbHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite takes column affinity from substrings of the declared type, so columns declared
		// VERCHAR get TEXT affinity like VARCHAR ones.
		String sqlCategory = "CREATE TABLE t_category "
				+ "(id INTEGER PRIMARY KEY,modid INTEGER,parentid INTEGER,name VARCHAR(20),isshow VARCHAR(10),ishot VARCHAR(10),icon VERCHAR(50),memo TEXT,"
				+ "ispoi INTEGER,isdeleted INTEGER,num INTEGER,region INTEGER,ordername INTEGER,oname VERCHAR(50), iconactive VERCHAR(50), ename VERCHAR(50), ename_s VERCHAR(50));";
		db.execSQL(sqlCategory);

		String sqlCity = "CREATE TABLE t_area (keyid INTEGER,id INTEGER PRIMARY KEY,parentid INTEGER,level INTEGER,name VARCHAR(50),"
				+ "ishot INTEGER,ordername VARCHAR(50),lng VARCHAR(50),lat VARCHAR(50),zoom VARCHAR(50),oname VARCHAR(50),region VARCHAR(50),isuse INTEGER);";
		db.execSQL(sqlCity);

		// keyid INTEGER PRIMARY KEY aliases the rowid, so inserts that omit it get a new id, which
		// SearchAreaHistoryService uses for ordering.
		String sqlAreaHistory = "CREATE TABLE t_area_history (keyid INTEGER PRIMARY KEY,id INTEGER,parentid INTEGER,level INTEGER,name VARCHAR(50),isuse INTEGER,ishot INTEGER,ordername VARCHAR(50),lng VARCHAR(50),lat VARCHAR(50),zoom VARCHAR(50));";
		db.execSQL(sqlAreaHistory);

		String sqlShopHistory = "CREATE TABLE t_shop_history (id INTEGER PRIMARY KEY,name VARCHAR(50), country VARCHAR(10));";
		db.execSQL(sqlShopHistory);
		
		String sqlMerchant = "CREATE TABLE t_merchant_history (id INTEGER PRIMARY KEY,name VARCHAR(50));";
		db.execSQL(sqlMerchant);
		
		String sqlFavorite = "CREATE TABLE t_favorite (id INTEGER PRIMARY KEY,name VARCHAR(50),merid INTEGER,userid INTEGER);";
		db.execSQL(sqlFavorite);
		
		String sqlRecommend = "CREATE TABLE t_recommend (id INTEGER PRIMARY KEY,rid INTEGER,pdid INTEGER,addtime VARCHAR(50),total INTEGER,userid INTEGER);";
		db.execSQL(sqlRecommend);
		
		String sqlAd = "CREATE TABLE t_map_ad (id INTEGER PRIMARY KEY,adid INTEGER,adposid INTEGER, createdate VERCHAR(50));";
		db.execSQL(sqlAd);
		
		String sqlChatting = "CREATE TABLE t_chatting (id INTEGER PRIMARY KEY, state INTEGER, username VARCHAR(50), content VARCHAR(500), logo VARCHAR(50), addtime VARCHAR(50), islocal INTEGER, userid INTEGER);";
		db.execSQL(sqlChatting);
	}

	public boolean deleteDatabase(Context context) {
		return context.deleteDatabase(DATABASE_NAME);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// 检测表是否存在
	public boolean tabIsExist(String tabName) {
		boolean result = false;
		// A null name returns false; any exception while querying is swallowed and also yields
		// false.
		if (tabName == null) {
			return false;
		}
		try {
			SQLiteDatabase db = getReadableDatabase();
			String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
			// The name is trimmed before matching, so " t_area " finds t_area.
			Cursor cursor = db.rawQuery(sql, new String[] { tabName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();

		} catch (Exception e) {
		}
		return result;
	}

}
