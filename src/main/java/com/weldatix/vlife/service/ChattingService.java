/*
 * Stores chat messages in the SQLite table t_chatting through the shared DBHelper and maps rows to
 * Chatting objects. Messages are written and updated by id. They are read back per user, newest
 * first, in pages of ids below a given id, and removed one at a time or per user. All methods are
 * synchronized on the instance and reassign the db field on every call.
 */
package com.weldatix.vlife.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weldatix.vlife.model.Chatting;
import com.weldatix.vlife.utils.DBHelper;

import java.util.ArrayList;

public class ChattingService {

	private static DBHelper dbHelper;
	private SQLiteDatabase db;
	public ChattingService(Context context) {
		dbHelper = DBHelper.getInstance(context);

	}

	/**
	 * 插入聊天内容
	 * @param chatting
	 */
	public synchronized void insert(Chatting chatting) {
		db = dbHelper.getWritableDatabase();
		// A plain insert rather than REPLACE, so a row that breaks a unique constraint raises an
		// SQLException instead of replacing the old row. isExist(id) lets a caller check first.
		String sql = "insert into t_chatting (id,username,addtime,content,state,islocal,logo,userid)values(?,?,?,?,?,?,?,?)";
		db.execSQL(
				sql,
				new Object[] { chatting.getId(), chatting.getChatting_user(),
						chatting.getChatting_time(),
						chatting.getChatting_content(),
						chatting.getChatting_state(), chatting.getIsLocal(),
						chatting.getChatting_avatar(), chatting.getUserid() });
	}

	public synchronized void update(Chatting chatting) {
		db = dbHelper.getWritableDatabase();
		String sql = "update t_chatting set username = ?,addtime = ?,content = ?,state = ?,islocal = ?,logo= ?, userid = ? where id = ?";
		db.execSQL(
				sql,
				new Object[] { chatting.getChatting_user(),
						chatting.getChatting_time(),
						chatting.getChatting_content(),
						chatting.getChatting_state(), chatting.getIsLocal(),
						chatting.getChatting_avatar(), chatting.getUserid(),chatting.getId() });

	}


	public synchronized ArrayList<Chatting> queryAll(int userid, int page,
			int size,int id) {
		db = dbHelper.getReadableDatabase();
		// id < ? keeps only messages older than the given id, newest first. In limit ?,?, page is
		// used directly as the row offset (not multiplied by size) and size is the row count. For
		// example, page 0, size 20 and id 100 return up to 20 messages with ids below 100, highest
		// id first.
		String sql = "select * from t_chatting where userid = ? and id < ? order by id desc  limit ?,?";
		System.out.println(sql);
		Cursor cursor = db
				.rawQuery(
						sql,
						new String[] { userid + "", id+"", page + "", size + "" });
		System.out.println(userid+":::"+id);
		ArrayList<Chatting> cattingList = new ArrayList<Chatting>();

		Chatting chatting;
		while (cursor.moveToNext()) {
			chatting = new Chatting();
			// These indexes follow the table's declared column order (id, state, username,
			// content, logo, addtime, islocal, userid), not the insert's column list, so keep them
			// in step with the table definition.
			chatting.setId(cursor.getInt(0));
			chatting.setChatting_state(cursor.getInt(1));
			chatting.setChatting_user(cursor.getString(2));
			chatting.setChatting_content(cursor.getString(3));
			chatting.setChatting_avatar(cursor.getString(4));
			chatting.setChatting_time(cursor.getString(5));
			chatting.setIsLocal(cursor.getInt(6));
			chatting.setUserid(cursor.getInt(7));
			cattingList.add(chatting);
		}
		cursor.close();
		return cattingList;
	}
	
	

	public synchronized void deleteByUserId(int userid) {
		db = dbHelper.getWritableDatabase();
		String sql = "delete from t_chatting where userid = ?";
		db.execSQL(sql, new Object[] { userid });
	}
	public synchronized void deleteById(int id) {
		db = dbHelper.getWritableDatabase();
		String sql = "delete from t_chatting where id = ?";
		db.execSQL(sql, new Object[] { id });
	}

	public synchronized boolean isExist(int id) {
		db = dbHelper.getReadableDatabase();
		String sql = "select * from t_chatting where id = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { id + "" });

		boolean isExist=false;
		if (cursor.moveToNext()) {
			isExist=true;
		}
		cursor.close();
		return isExist;
	}

}
