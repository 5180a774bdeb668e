/*
 * Reads and writes category rows in the SQLite table t_category through the shared DBHelper,
 * turning each row into a Category and back. The constructor fixes a region id once from an app
 * property. The no-argument queries and the POI updates filter on that region, while the overloads
 * that take a region string filter on the caller's value. Every method is synchronized on the
 * service instance and reassigns the db field before use, so calls through one instance run one at
 * a time. Reads return only rows with isshow 1, ordered by ordername ascending.
 */
package com.weldatix.vlife.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.Category;
import com.weldatix.vlife.utils.DBHelper;

import java.util.ArrayList;

public class CategoryService {

	/**
	 * Static, so every constructor call reassigns it and all instances use whatever helper was
	 * assigned last.
	 */
	private static DBHelper dbHelper;
	/**
	 * Reassigned at the start of every method, so no method depends on a database handle left by
	 * an earlier call.
	 */
	private SQLiteDatabase db;
	private ArrayList<Category> menuList;
	/**
	 * Region filter for the queries and updates that take no region argument. It is set once in
	 * the constructor and is not re-read if the property changes later.
	 */
	private int countryId;
	public CategoryService(Context context) {
		dbHelper = DBHelper.getInstance(context);
		// Reads the stored country code from the application object; the cast requires
		// getApplicationContext() to return the AppContext instance.
		String countryCode=((AppContext) AppContext.getApp()
				.getApplicationContext())
				.getProperty("change_country_name_code");
		// Putting the constant first also covers a missing property, because null, like any code
		// other than "851", gives region 1. For example "851" gives 851 and "86" gives 1.
		if ("851".equals(countryCode)) {
			countryId=851;
		}else{
			countryId=1;
		}
	}

	// 插入栏目
	public synchronized void insert(Category category) {
		db = dbHelper.getWritableDatabase();
		// In SQLite, REPLACE turns this into an upsert: a row that clashes with an existing row on
		// a unique constraint of t_category deletes the old row and inserts the new one instead of
		// raising an error. The 17 bound values must stay in the same order as this column list.
		String sql = "REPLACE INTO t_category (id,modid,parentid,name,isshow,ishot,icon,memo,ispoi,isdeleted,num,region,ordername,oname,iconactive,ename,ename_s)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		db.execSQL(
				sql,
				new Object[] { category.getId(),category.getModid(),category.getParentid(), category.getName(),category.getIsshow(),category.getIshot(),category.getIcon(), category.getMemo(),category.getIspoi(),category.getIsdeleted(),category.getNum(),category.getRegion(),category.getOrderName(),category.getoName(),category.getIconactive(),category.getEname(),category.getEname_s()});
	}

	/**
	 * Runs the same REPLACE as insert(Category), one statement per element and without a
	 * transaction, so an exception midway keeps the rows already written. An empty list writes
	 * nothing, and a null list throws NullPointerException.
	 */
	public synchronized void insert(ArrayList<Category> categoryList) {
		db = dbHelper.getWritableDatabase();
		String sql = "REPLACE INTO t_category (id,modid,parentid,name,isshow,ishot,icon,memo,ispoi,isdeleted,num,region,ordername,oname,iconactive,ename,ename_s)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		if (categoryList.size() != 0) {
			for (Category category : categoryList) {
				db.execSQL(sql,
					new Object[] { category.getId(),category.getModid(),category.getParentid(), category.getName(),category.getIsshow(),category.getIshot(),category.getIcon(), category.getMemo(),category.getIspoi(),category.getIsdeleted(),category.getNum(),category.getRegion(),category.getOrderName(),category.getoName(),category.getIconactive(),category.getEname(),category.getEname_s()});
			}

		}
	}
	// 更新栏目
	public synchronized void update(Category category) {
		db = dbHelper.getWritableDatabase();
		// Rewrites only the display fields of the row with this id. modid, memo, ispoi, isdeleted,
		// num and region keep their stored values, so POI flags set by update(ArrayList<String>)
		// survive. If no row has the id, nothing changes.
		String sql = "update t_category set parentid = ?,name = ?,ishot = ?,icon = ?,ispoi = ?,ordername = ?,oname= ?,iconactive =?,isshow=?,ename=?,ename_s=? where id = ?";
		db.execSQL(sql, new Object[] { category.getParentid(), category.getName(),category.getIshot(),category.getIcon(), category.getIspoi(),category.getOrderName(),category.getoName(),category.getIconactive(),category.getIsshow(),category.getEname(),category.getEname_s(), category.getId()});
	}

	/**
	 * Runs update(Category)'s statement for each element in turn, without a transaction; an empty
	 * list does nothing.
	 */
	public synchronized void updates(ArrayList<Category> categoryList) {

		db = dbHelper.getWritableDatabase();
		String sql = "update t_category set parentid = ?,name = ?,ishot = ?,icon = ?,ispoi = ?,ordername = ?,oname= ?,iconactive =?,isshow=?,ename=?,ename_s=? where id = ?";
		if (categoryList.size() != 0) {
			for (Category category : categoryList) {
				db.execSQL(sql, new Object[] { category.getParentid(), category.getName(),category.getIshot(),category.getIcon(), category.getIspoi(),category.getOrderName(),category.getoName(),category.getIconactive(),category.getIsshow(),category.getEname(),category.getEname_s(), category.getId()});
			}
		}
	}

	// 删除栏目
	@SuppressWarnings("unused")
	public synchronized void remove() {

		db = dbHelper.getWritableDatabase();
		// Empties the whole table across all regions, not only countryId.
		String sql = "delete from t_category";
		db.execSQL(sql);
	}

	// 查询所有
	public synchronized ArrayList<Category> queryAll(String region) {
		db = dbHelper.getReadableDatabase();
		// Unlike queryAll(), the region comes from the caller, so any region can be read, not only
		// the one fixed in the constructor.
		String sql = "select * from t_category where region = ? and isshow=1 order by ordername asc";
		Cursor cursor = db.rawQuery(sql, new String[] { region });

		ArrayList<Category> categoryList = new ArrayList<Category>();

		Category category;
		// Reads by column index, which assumes t_category declares its 17 columns in the same
		// order as insert's column list, from id at 0 to ename_s at 16. Changing the table's
		// column order breaks every reader in this class.
		while (cursor.moveToNext()) {
			category = new Category();

			category.setId(cursor.getInt(0));
			category.setModid(cursor.getInt(1));
			category.setParentid(cursor.getInt(2));
			category.setName(cursor.getString(3));
			category.setIsshow(cursor.getString(4));
			category.setIshot(cursor.getString(5));
			category.setIcon(cursor.getString(6));
			category.setMemo(cursor.getString(7));
			category.setIspoi(cursor.getInt(8));
			category.setIsdeleted(cursor.getInt(9));
			category.setNum(cursor.getInt(10));
			category.setRegion(cursor.getInt(11));
			category.setOrderName(cursor.getInt(12));
			category.setoName(cursor.getString(13));
			category.setIconactive(cursor.getString(14));
			category.setEname(cursor.getString(15));
			category.setEname_s(cursor.getString(16));
			categoryList.add(category);
		}
		cursor.close();
		// Returns an empty list, never null, when no row matches.
		return categoryList;
	}
	

	public synchronized ArrayList<Category> queryAll() {
		db = dbHelper.getReadableDatabase();
		// Same filter as queryAll(String), but the region is the int countryId concatenated into
		// the SQL instead of a bound argument.
		String sql = "select * from t_category where region = "+countryId+" and isshow=1 order by ordername asc";
		Cursor cursor = db.rawQuery(sql, null);

		ArrayList<Category> categoryList = new ArrayList<Category>();

		Category category;
		while (cursor.moveToNext()) {
			category = new Category();

			category.setId(cursor.getInt(0));
			category.setModid(cursor.getInt(1));
			category.setParentid(cursor.getInt(2));
			category.setName(cursor.getString(3));
			category.setIsshow(cursor.getString(4));
			category.setIshot(cursor.getString(5));
			category.setIcon(cursor.getString(6));
			category.setMemo(cursor.getString(7));
			category.setIspoi(cursor.getInt(8));
			category.setIsdeleted(cursor.getInt(9));
			category.setNum(cursor.getInt(10));
			category.setRegion(cursor.getInt(11));
			category.setOrderName(cursor.getInt(12));
			category.setoName(cursor.getString(13));
			category.setIconactive(cursor.getString(14));
			category.setEname(cursor.getString(15));
			category.setEname_s(cursor.getString(16));
			categoryList.add(category);
		}
		cursor.close();
		return categoryList;
	}

	// 查询热点
	public synchronized ArrayList<Category> queryAllHot(String region) {
		db = dbHelper.getReadableDatabase();
		// Narrows queryAll(String) to rows with ishot 1 and keeps the ordername order.
		String sql = "select * from t_category where ishot = 1  and isshow = 1 and region=? order by ordername asc";
		Cursor cursor = db.rawQuery(sql, new String[] { region });

		ArrayList<Category> categoryList = new ArrayList<Category>();

		Category category;
		while (cursor.moveToNext()) {
			category = new Category();
			category.setId(cursor.getInt(0));
			category.setModid(cursor.getInt(1));
			category.setParentid(cursor.getInt(2));
			category.setName(cursor.getString(3));
			category.setIsshow(cursor.getString(4));
			category.setIshot(cursor.getString(5));
			category.setIcon(cursor.getString(6));
			category.setMemo(cursor.getString(7));
			category.setIspoi(cursor.getInt(8));
			category.setIsdeleted(cursor.getInt(9));
			category.setNum(cursor.getInt(10));
			category.setRegion(cursor.getInt(11));
			category.setOrderName(cursor.getInt(12));
			category.setoName(cursor.getString(13));
			category.setIconactive(cursor.getString(14));
			category.setEname(cursor.getString(15));
			category.setEname_s(cursor.getString(16));
			categoryList.add(category);
		}
		cursor.close();
		return categoryList;
	}

	// 查询热点
	public synchronized ArrayList<Category> queryAllHot() {
		db = dbHelper.getReadableDatabase();
		// Uses countryId as the region. This is the row set that queryAllPOI() and
		// queryAllNotPOI() split by ispoi.
		String sql = "select * from t_category where ishot = 1  and isshow = 1 and region="+countryId+" order by ordername asc";
		Cursor cursor = db.rawQuery(sql, null);

		ArrayList<Category> categoryList = new ArrayList<Category>();

		Category category;
		while (cursor.moveToNext()) {
			category = new Category();
			category.setId(cursor.getInt(0));
			category.setModid(cursor.getInt(1));
			category.setParentid(cursor.getInt(2));
			category.setName(cursor.getString(3));
			category.setIsshow(cursor.getString(4));
			category.setIshot(cursor.getString(5));
			category.setIcon(cursor.getString(6));
			category.setMemo(cursor.getString(7));
			category.setIspoi(cursor.getInt(8));
			category.setIsdeleted(cursor.getInt(9));
			category.setNum(cursor.getInt(10));
			category.setRegion(cursor.getInt(11));
			category.setOrderName(cursor.getInt(12));
			category.setoName(cursor.getString(13));
			category.setIconactive(cursor.getString(14));
			category.setEname(cursor.getString(15));
			category.setEname_s(cursor.getString(16));
			categoryList.add(category);
		}
		cursor.close();
		return categoryList;
	}

	// 查询前num个热点分类
		public synchronized ArrayList<Category> queryAllHot(int num) {
			db = dbHelper.getReadableDatabase();
			String sql = "select * from t_category where ishot = 1  and isshow = 1 and region="+countryId+" order by ordername asc";
			Cursor cursor = db.rawQuery(sql, null);

			ArrayList<Category> categoryList = new ArrayList<Category>();

			int i=0;
			Category category;
			// moveToNext() runs before the count test, so the loop stops while sitting one row
			// past the last row it keeps. With num 3, rows are kept while i is 0, 1 and 2, and the
			// loop stops when i reaches 3. A num of 0 or less returns an empty list, and when
			// fewer rows match than num, all of them are returned.
			while (cursor.moveToNext()&&i++<num) {
				category = new Category();
				category.setId(cursor.getInt(0));
				category.setModid(cursor.getInt(1));
				category.setParentid(cursor.getInt(2));
				category.setName(cursor.getString(3));
				category.setIsshow(cursor.getString(4));
				category.setIshot(cursor.getString(5));
				category.setIcon(cursor.getString(6));
				category.setMemo(cursor.getString(7));
				category.setIspoi(cursor.getInt(8));
				category.setIsdeleted(cursor.getInt(9));
				category.setNum(cursor.getInt(10));
				category.setRegion(cursor.getInt(11));
				category.setOrderName(cursor.getInt(12));
				category.setoName(cursor.getString(13));
				category.setIconactive(cursor.getString(14));
				category.setEname(cursor.getString(15));
				category.setEname_s(cursor.getString(16));
				categoryList.add(category);
			}
			cursor.close();
			return categoryList;
		}


	// 查询poi分类
	public synchronized ArrayList<Category> queryAllPOI() {
		db = dbHelper.getReadableDatabase();
		// The hot, shown rows of the current region that update() marked as POI (ispoi 1).
		String sql = "select * from t_category where ispoi=1 and ishot=1 and isshow=1 and region = "+countryId+" order by ordername asc";
		Cursor cursor = db.rawQuery(sql, null);

		ArrayList<Category> categoryList = new ArrayList<Category>();

		Category category;
		while (cursor.moveToNext()) {
			category = new Category();
			category.setId(cursor.getInt(0));
			category.setModid(cursor.getInt(1));
			category.setParentid(cursor.getInt(2));
			category.setName(cursor.getString(3));
			category.setIsshow(cursor.getString(4));
			category.setIshot(cursor.getString(5));
			category.setIcon(cursor.getString(6));
			category.setMemo(cursor.getString(7));
			category.setIspoi(cursor.getInt(8));

			category.setIsdeleted(cursor.getInt(9));
			category.setNum(cursor.getInt(10));
			category.setRegion(cursor.getInt(11));
			category.setOrderName(cursor.getInt(12));
			category.setoName(cursor.getString(13));
			category.setIconactive(cursor.getString(14));
			category.setEname(cursor.getString(15));
			category.setEname_s(cursor.getString(16));
			categoryList.add(category);
		}
		cursor.close();
		return categoryList;
	}
	// 查询非poi分类
	public synchronized ArrayList<Category> queryAllNotPOI() {
		// Rows whose ispoi is neither 0 nor 1 still appear in queryAllHot() but in neither of the
		// two POI lists.
		db = dbHelper.getReadableDatabase();
		// The other half of queryAllHot() beside queryAllPOI(): the hot, shown rows of the region
		// whose ispoi is 0.
		String sql = "select * from t_category where ispoi=0 and ishot=1 and isshow=1 and region = "+countryId+" order by ordername asc";
		Cursor cursor = db.rawQuery(sql, null);

		ArrayList<Category> categoryList = new ArrayList<Category>();

		Category category;
		while (cursor.moveToNext()) {
			category = new Category();
			category.setId(cursor.getInt(0));
			category.setModid(cursor.getInt(1));
			category.setParentid(cursor.getInt(2));
			category.setName(cursor.getString(3));
			category.setIsshow(cursor.getString(4));
			category.setIshot(cursor.getString(5));
			category.setIcon(cursor.getString(6));
			category.setMemo(cursor.getString(7));
			category.setIspoi(cursor.getInt(8));

			category.setIsdeleted(cursor.getInt(9));
			category.setNum(cursor.getInt(10));
			category.setRegion(cursor.getInt(11));
			category.setOrderName(cursor.getInt(12));
			category.setoName(cursor.getString(13));
			category.setIconactive(cursor.getString(14));
			category.setEname(cursor.getString(15));
			category.setEname_s(cursor.getString(16));
			categoryList.add(category);
		}
		cursor.close();
		return categoryList;
	}

	/**
	 * 根据栏目id，取得指定栏目
	 *
	 * @param id
	 * @return 找到的栏目，未找到时为空的栏目对象
	 */
	public synchronized Category query(int id) {


		db = dbHelper.getReadableDatabase();
		// A row with isshow 0 counts as not found. The ordering only matters if several rows share
		// the id, in which case the first by ordername is returned.
		String sql = "select * from t_category where id=" + id+" and isshow=1 order by ordername asc";
		Cursor cursor = db.rawQuery(sql, null);

		// Built before the lookup, so a miss returns this object with default fields. Callers must
		// detect a miss from its fields, since the result is never null.
		Category category = new Category();
		if (cursor.moveToNext()) {
			category.setId(cursor.getInt(0));
			category.setModid(cursor.getInt(1));
			category.setParentid(cursor.getInt(2));
			category.setName(cursor.getString(3));
			category.setIsshow(cursor.getString(4));
			category.setIshot(cursor.getString(5));
			category.setIcon(cursor.getString(6));
			category.setMemo(cursor.getString(7));
			category.setIspoi(cursor.getInt(8));
			category.setIsdeleted(cursor.getInt(9));

			category.setNum(cursor.getInt(10));
			category.setRegion(cursor.getInt(11));
			category.setOrderName(cursor.getInt(12));
			category.setoName(cursor.getString(13));
			category.setIconactive(cursor.getString(14));
			category.setEname(cursor.getString(15));
			category.setEname_s(cursor.getString(16));
		}

		cursor.close();
		return category;
	}

	/**
	 * Clearing the flags here before calling update(ArrayList<String>) replaces the POI set,
	 * because that method only sets flags and never clears names missing from its list.
	 */
	public synchronized void updatePOI() {
		db = dbHelper.getWritableDatabase();
		// Binds ispoi = 0 where ispoi = 1, clearing the flag on every hot row of countryId. Rows
		// that are not hot keep their flag.
		String sql = "update t_category set ispoi=? where ispoi = ? and ishot=1 and region="+countryId;
		db.execSQL(sql, new Object[] { 0,1 });

	}
	public synchronized void update(ArrayList<String> list) {
		db = dbHelper.getWritableDatabase();
		// Matches by name within countryId. A name that several rows share marks all of them, and
		// a name with no row changes nothing.
		String sql="update t_category set ispoi=?,num=? where name = ? and region = "+countryId;
		for (int i = 0; i < list.size(); i++) {
			// num stores the 1-based position in the list: for ["A", "B"], A gets num 1 and B gets
			// num 2. A name listed twice ends with its later position.
			db.execSQL(sql, new Object[] { 1,i+1,list.get(i)});
		}
	}
	
	public synchronized void deleteById(int cateId) {
		db = dbHelper.getWritableDatabase();
		String sql="delete from t_category where id = ?";
		db.execSQL(sql, new Object[] { cateId});
	}
	
	/**
	 * Deletes one id per statement without a transaction; ids that have no row are skipped without
	 * error.
	 */
	public synchronized void deleteById(ArrayList<Integer> cateidList) {
		db = dbHelper.getWritableDatabase();
		String sql="delete from t_category where id = ?";
		for (Integer cateId : cateidList) {
			db.execSQL(sql, new Object[] { cateId});
		}
	}

}
