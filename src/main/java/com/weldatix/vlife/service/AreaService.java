/*
 * Keeps the local SQLite table t_area, reading and writing it through a DBHelper singleton and
 * mapping each result row into an Area. Every public method is synchronized on the service
 * instance, fetches a readable or writable database from the helper first and keeps it in the db
 * field. Writes bind Area getters in a fixed order to REPLACE INTO, UPDATE or DELETE statements,
 * while reads copy columns by position 0 to 12 into a new Area per row. Most reads keep only rows
 * with isuse=1; queryAreaByNameLevel, isExist and the deletes ignore that flag.
 */
package com.weldatix.vlife.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weldatix.vlife.model.Area;
import com.weldatix.vlife.utils.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description:Area 地域表
 */

public class AreaService {

	/**
	 * Holds the handle from the most recent call; each method reassigns it before use, so no
	 * method relies on a handle left by another.
	 */
	private SQLiteDatabase db;
	/**
	 * Static, so every AreaService shares one helper reference, and each new instance overwrites
	 * it with DBHelper.getInstance for its own context.
	 */
	private static DBHelper dbHelper;

	public AreaService(Context context) {
		dbHelper = DBHelper.getInstance(context);
	}

	/**
	 * REPLACE INTO deletes and reinserts a row that clashes on a unique or primary key; if t_area
	 * has no such constraint on id, inserting the same id twice leaves two rows. The column list
	 * puts oname right after name, unlike the positional read order used by the queries.
	 */
	public synchronized void insert(Area area) { // 添加一个区域
		db = dbHelper.getWritableDatabase();
		String sql = "REPLACE INTO t_area (id,parentid,level,name,oname,ishot,ordername,lng,lat,zoom,region,isuse)"
				+ "values(?,?,?,?,?,?,?,?,?,?,?,?)";
		db.execSQL(
				sql,
				new Object[] { area.getId(), area.getParentid(),
						area.getLevel(), area.getName(), area.getOname(),
						area.getIshot(), area.getOrdername(), area.getLng(),
						area.getLat(), area.getZoom(), area.getRegion(),
						area.getIsuse() });
	}

	/**
	 * Runs one statement per area with no enclosing transaction, so an exception partway leaves
	 * the earlier rows written; an empty list writes nothing and a null list throws.
	 */
	public synchronized void insert(ArrayList<Area> areaList) {// 添加区域列表
		db = dbHelper.getWritableDatabase();
		String sql = "REPLACE INTO t_area (id,parentid,level,name,oname,ishot,ordername,lng,lat,zoom,region,isuse)"
				+ "values(?,?,?,?,?,?,?,?,?,?,?,?)";
		if (areaList.size() != 0) {
			for (Area area : areaList) {
				db.execSQL(
						sql,
						new Object[] { area.getId(), area.getParentid(),
								area.getLevel(), area.getName(), area.getOname(),
								area.getIshot(), area.getOrdername(),
								area.getLng(), area.getLat(), area.getZoom(),
								area.getRegion(), area.getIsuse() });
			}
		}
	}

	/**
	 * The last bound value is the id for the WHERE clause, so the array order must match the
	 * placeholders exactly; an id with no row updates nothing and raises no error.
	 */
	public synchronized void update(Area area) {// 更新一个区域
		db = dbHelper.getWritableDatabase();
		String sql = "update t_area set "
				+ " parentid= ? ,level = ?,name = ?,oname=?,ishot = ?,ordername = ?,lng = ?,lat = ?, zoom = ?,region = ?,isuse=? where id = ?";
		db.execSQL(
				sql,
				new Object[] { area.getParentid(), area.getLevel(),
						area.getName(), area.getOname(), area.getIshot(),
						area.getOrdername(), area.getLng(), area.getLat(),
						area.getZoom(), area.getRegion(), area.getIsuse(),
						area.getId() });

	}

	/**
	 * Applies the same single-row update to each area in turn, one statement per element with no
	 * shared transaction.
	 */
	public synchronized void update(ArrayList<Area> areaList) {// 更新区域列表

		db = dbHelper.getWritableDatabase();
		String sql = "update t_area set "
				+ " parentid= ? ,level = ?,name = ?,oname=?,ishot = ?,ordername = ?,lng = ?,lat = ?, zoom = ?,region = ?,isuse=? where id = ?";
		if (areaList.size() != 0) {
			for (Area area : areaList) {
				db.execSQL(
						sql,
						new Object[] { area.getParentid(), area.getLevel(),
								area.getName(), area.getOname(),
								area.getIshot(), area.getOrdername(),
								area.getLng(), area.getLat(), area.getZoom(),
								area.getRegion(), area.getIsuse(), area.getId() });
			}
		}

	}

	/**
	 * Returns every in-use area ordered by ordername ascending, or an empty list when none match,
	 * never null.
	 */
	public synchronized ArrayList<Area> queryAll() {// 查询所有

		List<Area> list = null;
		db = dbHelper.getReadableDatabase();
		list = new ArrayList<>();
		String sql = "select * from t_area where isuse=1 order by ordername asc";
		Area area = null;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			area = new Area();
			// Position 0 maps to keyid, which no insert here writes, and oname comes from position
			// 10 after zoom; this positional mapping, repeated in every query below, only holds
			// while the columns of t_area stay in this exact order.
			area.setKeyid(cursor.getInt(0));
			area.setId(cursor.getInt(1));
			area.setParentid(cursor.getInt(2));
			area.setLevel(cursor.getInt(3));
			area.setName(cursor.getString(4));
			area.setIshot(cursor.getInt(5));
			area.setOrdername(cursor.getString(6));
			area.setLng(cursor.getString(7));
			area.setLat(cursor.getString(8));
			area.setZoom(cursor.getString(9));
			area.setOname(cursor.getString(10));
			area.setRegion(cursor.getString(11));
			area.setIsuse(cursor.getInt(12));
			list.add(area);

		}
		cursor.close();
		// The cast cannot fail because list was created as an ArrayList above.
		return (ArrayList<Area>) list;
	}

	public synchronized ArrayList<Area> queryAllCountry() {// 查询所有国家地域

		List<Area> list = null;
		db = dbHelper.getReadableDatabase();
		list = new ArrayList<>();
		// Level 1 rows only, sorted by ordername descending, the reverse of the other list
		// queries.
		String sql = "select * from t_area where isuse=1 and level = 1 order by ordername desc";
		Area area = null;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			area = new Area();
			area.setKeyid(cursor.getInt(0));
			area.setId(cursor.getInt(1));
			area.setParentid(cursor.getInt(2));
			area.setLevel(cursor.getInt(3));
			area.setName(cursor.getString(4));
			area.setIshot(cursor.getInt(5));
			area.setOrdername(cursor.getString(6));
			area.setLng(cursor.getString(7));
			area.setLat(cursor.getString(8));
			area.setZoom(cursor.getString(9));
			area.setOname(cursor.getString(10));
			area.setRegion(cursor.getString(11));
			area.setIsuse(cursor.getInt(12));
			list.add(area);

		}
		cursor.close();
		return (ArrayList<Area>) list;
	}
	public synchronized ArrayList<Area> queryAllCityByCountry(int countryid) {// 查询某个国家的所有城市

		List<Area> list = null;
		db = dbHelper.getReadableDatabase();
		list = new ArrayList<>();
		// countryid is an int, so concatenating it always yields a numeric literal; for example 86
		// produces region = 86, matched against the region column of level 2 rows.
		String sql = "select * from t_area where isuse=1 and level = 2 and region = "+countryid+" order by ordername asc";
		Area area = null;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			area = new Area();
			area.setKeyid(cursor.getInt(0));
			area.setId(cursor.getInt(1));
			area.setParentid(cursor.getInt(2));
			area.setLevel(cursor.getInt(3));
			area.setName(cursor.getString(4));
			area.setIshot(cursor.getInt(5));
			area.setOrdername(cursor.getString(6));
			area.setLng(cursor.getString(7));
			area.setLat(cursor.getString(8));
			area.setZoom(cursor.getString(9));
			area.setOname(cursor.getString(10));
			area.setRegion(cursor.getString(11));
			area.setIsuse(cursor.getInt(12));
			list.add(area);

		}
		cursor.close();
		return (ArrayList<Area>) list;
	}
	public synchronized ArrayList<Area> searchByTerm(String term, String region) { // 通过区域名称搜索区域

		List<Area> list = null;
		db = dbHelper.getReadableDatabase();
		list = new ArrayList<>();
		String sql = "select * from t_area where name like \'%" + term
				+ "%’ order by ordername asc";
		Area area = null;
		// Wraps term in % on both sides for a substring match, so term "ha" matches any name
		// containing "ha"; any % or _ inside term also act as LIKE wildcards. Only in-use level 2
		// rows of the given region are kept.
		Cursor cursor = db.query("t_area", null,
				"name like ? and isuse = ? and region = ? and level = 2",
				new String[] { ("%" + term + "%"), "1", region }, null, null,
				"level asc");
		while (cursor.moveToNext()) {
			area = new Area();
			area.setKeyid(cursor.getInt(0));
			area.setId(cursor.getInt(1));
			area.setParentid(cursor.getInt(2));
			area.setLevel(cursor.getInt(3));
			area.setName(cursor.getString(4));
			area.setIshot(cursor.getInt(5));
			area.setOrdername(cursor.getString(6));
			area.setLng(cursor.getString(7));
			area.setLat(cursor.getString(8));
			area.setZoom(cursor.getString(9));
			area.setOname(cursor.getString(10));
			area.setRegion(cursor.getString(11));
			area.setIsuse(cursor.getInt(12));
			list.add(area);
		}
		cursor.close();
		return (ArrayList<Area>) list;
	}

	/**
	 * Returns hot, in-use grandchildren of the area id: the inner select finds the areas whose
	 * parentid is id, and the outer select keeps rows whose parentid is one of those. With id "1",
	 * a row is kept only if its parent's parent is 1. The children in between are not filtered by
	 * isuse.
	 */
	public synchronized ArrayList<Area> queryByFidHot(String id) { // 得到热门区域
		List<Area> list = null;
		db = dbHelper.getReadableDatabase();
		list = new ArrayList<>();
		String sql = "SELECT * FROM t_area WHERE parentid IN(SELECT id FROM t_area WHERE parentid = ? ) AND ishot=1 and isuse=1";
		Area area = null;
		Cursor cursor = db.rawQuery(sql, new String[] { id });
		while (cursor.moveToNext()) {
			area = new Area();
			area.setKeyid(cursor.getInt(0));
			area.setId(cursor.getInt(1));
			area.setParentid(cursor.getInt(2));
			area.setLevel(cursor.getInt(3));
			area.setName(cursor.getString(4));
			area.setIshot(cursor.getInt(5));
			area.setOrdername(cursor.getString(6));
			area.setLng(cursor.getString(7));
			area.setLat(cursor.getString(8));
			area.setZoom(cursor.getString(9));
			area.setOname(cursor.getString(10));
			area.setRegion(cursor.getString(11));
			area.setIsuse(cursor.getInt(12));
			list.add(area);
		}
		cursor.close();
		return (ArrayList<Area>) list;
	}

	/**
	 * Same two-level lookup as queryByFidHot without the ishot filter, so it returns every in-use
	 * grandchild of id.
	 */
	public synchronized ArrayList<Area> queryArea(String id) { // 得到区域
		List<Area> list = null;
		db = dbHelper.getReadableDatabase();
		list = new ArrayList<>();
		String sql = "SELECT * FROM t_area WHERE parentid IN(SELECT id FROM t_area WHERE parentid = ? ) and isuse=1";
		Area area = null;
		Cursor cursor = db.rawQuery(sql, new String[] { id });
		while (cursor.moveToNext()) {
			area = new Area();
			area.setKeyid(cursor.getInt(0));
			area.setId(cursor.getInt(1));
			area.setParentid(cursor.getInt(2));
			area.setLevel(cursor.getInt(3));
			area.setName(cursor.getString(4));
			area.setIshot(cursor.getInt(5));
			area.setOrdername(cursor.getString(6));
			area.setLng(cursor.getString(7));
			area.setLat(cursor.getString(8));
			area.setZoom(cursor.getString(9));
			area.setOname(cursor.getString(10));
			area.setRegion(cursor.getString(11));
			area.setIsuse(cursor.getInt(12));
			list.add(area);
		}
		cursor.close();
		return (ArrayList<Area>) list;
	}

	/**
	 * Binds id twice: the first branch selects grandchildren of id through two nested selects and
	 * the OR branch adds direct children, so the result holds both levels, each filtered by
	 * isuse=1 at the outer level.
	 */
	public synchronized ArrayList<Area> queryByFid(String id) { // 通过父id得到所有的子区域
		List<Area> list = null;
		db = dbHelper.getReadableDatabase();
		list = new ArrayList<>();
		String sql = "SELECT * FROM t_area WHERE (id IN (SELECT id FROM t_area WHERE parentid IN (SELECT id FROM t_area WHERE parentid= ? )) OR parentid = ?) and isuse=1";
		Area area = null;
		Cursor cursor = db.rawQuery(sql, new String[] { id, id });
		while (cursor.moveToNext()) {
			area = new Area();
			area.setKeyid(cursor.getInt(0));
			area.setId(cursor.getInt(1));
			area.setParentid(cursor.getInt(2));
			area.setLevel(cursor.getInt(3));
			area.setName(cursor.getString(4));
			area.setIshot(cursor.getInt(5));
			area.setOrdername(cursor.getString(6));
			area.setLng(cursor.getString(7));
			area.setLat(cursor.getString(8));
			area.setZoom(cursor.getString(9));
			area.setOname(cursor.getString(10));
			area.setRegion(cursor.getString(11));
			area.setIsuse(cursor.getInt(12));
			list.add(area);
		}
		cursor.close();
		return (ArrayList<Area>) list;
	}

	/**
	 * Only the first matching row is read; the result is null when no in-use row has this id.
	 */
	public synchronized Area query(int id) { // 通过id查询区域
		Area area = null;
		db = dbHelper.getReadableDatabase();
		String sql = "select * from t_area where id = " + id
				+ " and isuse=1";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToNext()) {
			area = new Area();
			area.setKeyid(cursor.getInt(0));
			area.setId(cursor.getInt(1));
			area.setParentid(cursor.getInt(2));
			area.setLevel(cursor.getInt(3));
			area.setName(cursor.getString(4));
			area.setIshot(cursor.getInt(5));
			area.setOrdername(cursor.getString(6));
			area.setLng(cursor.getString(7));
			area.setLat(cursor.getString(8));
			area.setZoom(cursor.getString(9));
			area.setOname(cursor.getString(10));
			area.setRegion(cursor.getString(11));
			area.setIsuse(cursor.getInt(12));
		}
		cursor.close();
		return area;

	}

	/**
	 * Matches the argument against the oname column and returns the first in-use row found, or
	 * null.
	 */
	public synchronized Area queryAreaByName(String name) {// 通过区域名称查询区域
		Area area = null;
		db = dbHelper.getReadableDatabase();
		String sql = "select * from t_area where oname = ? and isuse=1";
		Cursor cursor = db.rawQuery(sql, new String[] { name });
		if (cursor.moveToNext()) {
			area = new Area();
			area.setKeyid(cursor.getInt(0));
			area.setId(cursor.getInt(1));
			area.setParentid(cursor.getInt(2));
			area.setLevel(cursor.getInt(3));
			area.setName(cursor.getString(4));
			area.setIshot(cursor.getInt(5));
			area.setOrdername(cursor.getString(6));
			area.setLng(cursor.getString(7));
			area.setLat(cursor.getString(8));
			area.setZoom(cursor.getString(9));
			area.setOname(cursor.getString(10));
			area.setRegion(cursor.getString(11));
			area.setIsuse(cursor.getInt(12));
		}
		cursor.close();
		return area;

	}
	/**
	 * Filters on an areaid column and returns the first in-use match or null, using the same
	 * positional column mapping as the other queries.
	 */
	public synchronized Area queryAreaByCountryId(String areaid) {// 通过areaid查询区域
		Area area = null;
		db = dbHelper.getReadableDatabase();
		String sql = "select * from t_area where areaid = ? and isuse=1";
		Cursor cursor = db.rawQuery(sql, new String[] { areaid });
		if (cursor.moveToNext()) {
			area = new Area();
			area.setKeyid(cursor.getInt(0));
			area.setId(cursor.getInt(1));
			area.setParentid(cursor.getInt(2));
			area.setLevel(cursor.getInt(3));
			area.setName(cursor.getString(4));
			area.setIshot(cursor.getInt(5));
			area.setOrdername(cursor.getString(6));
			area.setLng(cursor.getString(7));
			area.setLat(cursor.getString(8));
			area.setZoom(cursor.getString(9));
			area.setOname(cursor.getString(10));
			area.setRegion(cursor.getString(11));
			area.setIsuse(cursor.getInt(12));
		}
		cursor.close();
		return area;

	}
	/**
	 * Exact match on both name and level with no isuse filter, so disabled rows are returned too;
	 * level arrives as a string bound as a parameter.
	 */
	public synchronized ArrayList<Area> queryAreaByNameLevel(String name,
			String level) {
		List<Area> list = null;
		db = dbHelper.getReadableDatabase();
		list = new ArrayList<>();
		String sql = "select * from t_area where name = ? and level = ?";
		Area area = null;
		Cursor cursor = db.rawQuery(sql, new String[] { name, level });
		while (cursor.moveToNext()) {
			area = new Area();
			area.setKeyid(cursor.getInt(0));
			area.setId(cursor.getInt(1));
			area.setParentid(cursor.getInt(2));
			area.setLevel(cursor.getInt(3));
			area.setName(cursor.getString(4));
			area.setIshot(cursor.getInt(5));
			area.setOrdername(cursor.getString(6));
			area.setLng(cursor.getString(7));
			area.setLat(cursor.getString(8));
			area.setZoom(cursor.getString(9));
			area.setOname(cursor.getString(10));
			area.setRegion(cursor.getString(11));
			area.setIsuse(cursor.getInt(12));
			list.add(area);
		}
		cursor.close();
		return (ArrayList<Area>) list;
	}

	// 判断地域是否存在
	public synchronized boolean isExist(String name) {
		// Any row with this exact name counts, whether or not isuse is 1, so it can disagree with
		// the queries that filter on isuse.
		boolean flag = false;
		db = dbHelper.getReadableDatabase();
		String sql = "select * from t_area where name=?";
		Cursor cursor = db.rawQuery(sql, new String[] { name });
		if (cursor.moveToNext()) {
			flag = true;
		}
		cursor.close();
		return flag;
	}

	/**
	 * Removes every row with this name, in use or not.
	 */
	public synchronized void deleteByName(String name) { // 根据name来删除区域
		db = dbHelper.getWritableDatabase();
		String sql = "delete from t_area where name = ?";
		db.execSQL(sql, new Object[] { name });

	}

	
	public synchronized void deleteById(int areaId) { // 根据id来删除区域
		db = dbHelper.getWritableDatabase();
		String sql = "delete from t_area where id = ?";
		db.execSQL(sql, new Object[] { areaId });

	}

	
	/**
	 * Issues one delete per id; a null element binds NULL, and id = NULL matches no row, so it
	 * deletes nothing.
	 */
	public synchronized void deleteById(ArrayList<Integer> areaidList) { // 根据id来删除区域
		db = dbHelper.getWritableDatabase();
		String sql = "delete from t_area where id = ?";
		for (Integer areaid : areaidList) {
			db.execSQL(sql, new Object[] { areaid });
		}

	}
	
	
	/**
	 * Empties t_area completely, including rows with isuse=0.
	 */
	public synchronized void delAll(){
		db = dbHelper.getWritableDatabase();
		String sql = "delete from t_area ";
		db.execSQL(sql);
	}

}
