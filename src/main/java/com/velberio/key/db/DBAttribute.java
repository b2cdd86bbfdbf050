/*
 * Reads and updates the attribute table, where each row holds a name, image count, type, numeric
 * range, unit, a selected flag and a selected value. setSelectValue, unSelectOne and unSelectAll
 * change the selection, and getCount counts rows by that flag. fetchItemValues joins item with
 * value_integer to build each item's label text for one attribute. Overloads that take a Context
 * open a connection through DBHelper and close it themselves, while the SQLiteDatabase overloads
 * leave that to the caller. Setting.Language_Other decides which name column is read.
 */
package com.velberio.key.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.velberio.core.Log;
import com.velberio.core.Util;
import com.velberio.key.core.Attribute;
import com.velberio.key.core.Setting;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class DBAttribute {
	private static DBAttribute _instance;

	public static DBAttribute getInstance() {
		if (_instance == null) {
			_instance = new DBAttribute();
		}
		return _instance;
	}

	public static final String TABLE_NAME = "attribute";

	public static final String COL_id = "_id";
	public static final String COL_name = "name";
	public static final String COL_num_of_image = "num_of_image";
	public static final String COL_type = "type";
	public static final String COL_min = "min";
	public static final String COL_max = "max";
	public static final String COL_unit = "unit";
	public static final String COL_selected = "selected";

	/**
	 * Sits at position 8, which findById reads. DBHelper later appends the other-language name,
	 * which becomes position 9.
	 */
	public static final String COL_value = "value";

	/**
	 * findById reads columns by position, so new columns go at the end.
	 */
	public static final String TABLE_CREATION = "CREATE TABLE " + TABLE_NAME
			+ " (" + COL_id + " INTEGER PRIMARY KEY, "
			+ COL_name + " TEXT, "
			+ COL_num_of_image + " INTEGER, "
			+ COL_type + " INTEGER, "
			+ COL_min + " NUMERIC(10, 10), "
			+ COL_max + " NUMERIC(10, 10), "
			+ COL_unit + " TEXT, "
			+ COL_selected + " INTEGER default 0, "
			+ COL_value + " TEXT "
			+ ");";

	/**
	 * Builds one index on the selected flag, named "attributeselected_index", which serves the
	 * count by flag in getCount.
	 */
	public static List<String> getIndexCreation() {
		List<String> indexList = new ArrayList<String>();
		String t = null;

		t = "CREATE INDEX "
				+ TABLE_NAME + COL_selected + "_index ON " + TABLE_NAME
				+ " (" + COL_selected + ")";
		indexList.add(t);
		return indexList;
	}

	/**
	 * The flag is written into the clause as a number: 1 counts rows set by setSelectValue, and 0
	 * counts rows that are unselected or were never selected.
	 */
	public int getCount(SQLiteDatabase db, int selected) {
		String where = COL_selected + "=" + selected;
		return selectCnt(db, where);
	}

	/**
	 * Opens a readable connection, delegates, then closes it, so the caller gets only the map.
	 */
	public Map<String, String> fetchItemValues(Context mContext, Attribute attr) {
		SQLiteDatabase db = DBHelper.getDbRead(mContext);
		Map<String, String> map = fetchItemValues(db, attr);
		db.close();
		return map;
	}

	/**
	 * The WHERE test on v.attr_id drops item rows that have no value row for this attribute, so
	 * only items with a value appear. The TreeMap keeps item names in sorted order.
	 */
	public Map<String, String> fetchItemValues(SQLiteDatabase db, Attribute attr) {
		Map<String, String> map = new TreeMap<String, String>();

		String sql = "";
		sql = sql + "SELECT a.name, v.value";
		sql = sql + " FROM item a";
		sql = sql + " LEFT JOIN value_integer v";
		sql = sql + " ON a._id = v.item_id";
		sql = sql + " WHERE";
		sql = sql + " v.attr_id =" + attr.getId();
		sql = sql + " ORDER BY a.name";

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String itemName = cursor.getString(0);
				int value = cursor.getInt(1);
				String label = attr.getStateLabel(value);

				String prevlabel = map.get(itemName);
				// An item may have several value rows for one attribute. These are joined with
				// commas, so rows (Oak, 1) and (Oak, 3) give Oak the entry "label1, label3".
				if (Util.isNotNull(prevlabel)) {
					label = prevlabel + ", " + label;
				}

				map.put(itemName, label);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return map;
	}

	/**
	 * Clears every row at once. value becomes an empty string, not NULL.
	 */
	public void unSelectAll(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put(COL_selected, 0);
		values.put(COL_value, "");
		db.update(TABLE_NAME, values, null, null);
	}

	public void unSelectOne(SQLiteDatabase db, long id) {
		ContentValues values = new ContentValues();
		values.put(COL_selected, 0);
		values.put(COL_value, "");
		// An update failure is logged and swallowed, so the caller cannot tell whether the row
		// changed.
		try {
			db.update(TABLE_NAME, values, COL_id + "=?", new String[] { id + "" });
		} catch (Exception e) {
			Log.d(e);
		}
	}

	public void setSelectValue(Context mContext, long id, String value) {
		// Returns before opening the database when Util.isNull rejects the value, so such input
		// leaves the row untouched.
		if (Util.isNull(value)) {
			return;
		}

		SQLiteDatabase db = DBHelper.getDbWrite(mContext);
		ContentValues values = new ContentValues();
		values.put(COL_selected, 1);
		values.put(COL_value, value);
		try {
			// As in unSelectOne, a failed update is only logged. The connection is still closed
			// afterwards.
			db.update(TABLE_NAME, values, COL_id + "=?", new String[] { id + "" });
		} catch (Exception e) {
			Log.d(e);
		}
		db.close();
	}

	/**
	 * where is raw SQL, or null to count every row. cnt stays 0 if the cursor has no row.
	 */
	public int selectCnt(SQLiteDatabase db, String where) {
		String[] PROJECTS = { "count(*)" };
		int cnt = 0;
		Cursor cursor = db.query(TABLE_NAME, PROJECTS, where, null, null, null, null);
		if (cursor.moveToNext()) {
			cnt = cursor.getInt(0);
		}
		cursor.close();
		return cnt;
	}

	public Attribute findById(Context mContext, long id) {
		SQLiteDatabase db = DBHelper.getDbRead(mContext);
		Attribute c = findById(db, id);
		db.close();
		return c;
	}

	/**
	 * Reads columns by position, skipping 7 (selected), and takes 9, the other-language name that
	 * DBHelper appends, when Language_Other is set. Because _id is the primary key, at most one
	 * row matches. The result is null when no row matches or when an exception is logged.
	 */
	public Attribute findById(SQLiteDatabase db, long id) {
		Attribute c = null;
		String where = COL_id + "=" + id;
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_NAME, null, where, null, null, null, null);
			while (cursor.moveToNext()) {
				c = new Attribute();
				c.setId(cursor.getLong(0));
				if (Setting.Language_Other) {
					c.setName(cursor.getString(9));
				} else {
					c.setName(cursor.getString(1));
				}
				c.setNumOfImages(cursor.getInt(2));
				c.setType(cursor.getInt(3));
				c.setMin(cursor.getDouble(4));
				c.setMax(cursor.getDouble(5));
				c.setUnit(cursor.getString(6));
				c.setValue(cursor.getString(8));
			}
		} catch (Exception e) {
			Log.d(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return c;
	}

	/**
	 * Builds the same comma-joined IN list as DBAnswer, with no ordering or limit.
	 */
	public List<Attribute> findAll(SQLiteDatabase db, List<Long> idList) {
		String idIds = "";
		int cnt = 0;
		for (Long q : idList) {
			if (cnt > 0) {
				idIds = idIds + ",";
			}
			idIds = idIds + q;
			cnt++;
		}
		String where = "";
		where = where + COL_id + " IN (" + idIds + ")";
		return findAll(db, where, null, null);
	}

	public List<Attribute> findAll(SQLiteDatabase db, String where, String orderBy, String limit) {
		List<Attribute> list = new ArrayList<Attribute>();
		// Only four columns are fetched, so cursor indexes 0 to 3 follow this array rather than
		// the table. Min, max, unit and image count are left at whatever a new Attribute holds.
		String[] PROJECTS = new String[4];
		PROJECTS[0] = COL_id;
		if (Setting.Language_Other) {
			PROJECTS[1] = Setting.Language_Attribute_Other;
		} else {
			PROJECTS[1] = COL_name;
		}
		PROJECTS[2] = COL_type;
		PROJECTS[3] = COL_value;
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_NAME, PROJECTS, where, null, null, null, orderBy, limit);
			while (cursor.moveToNext()) {
				Attribute c = new Attribute();
				c.setId(cursor.getLong(0));
				c.setName(cursor.getString(1));
				c.setType(cursor.getInt(2));
				c.setValue(cursor.getString(3));
				list.add(c);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public List<Long> findAllIds(SQLiteDatabase db, String where, String orderBy, String limit) {
		List<Long> idList = new ArrayList<Long>();
		Cursor cursor = null;
		String[] PROJECTS = { COL_id };
		try {
			// A failure is logged, and whatever ids were read before it are returned, possibly
			// none.
			cursor = db.query(TABLE_NAME, PROJECTS, where, null, null, null, orderBy, limit);
			while (cursor.moveToNext()) {
				idList.add(cursor.getLong(0));
			}
		} catch (Exception e) {
			Log.d(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return idList;
	}

	/**
	 * selected, value and the other-language name are not listed, so a new row gets selected 0 and
	 * NULL for the other two.
	 */
	private static final String INSERT = "insert into " + TABLE_NAME
			+ "(" + COL_id + ", "
			+ COL_name + ","
			+ COL_num_of_image + ","
			+ COL_type + ","
			+ COL_min + ","
			+ COL_max + ","
			+ COL_unit
			+ ") values (?,?,?,?,?,?,?)";

	public SQLiteStatement getInsertStmt(SQLiteDatabase db) {
		return db.compileStatement(INSERT);
	}

	public void insert(Attribute c, SQLiteStatement insertStmt) {
		insertStmt.bindLong(1, c.getId());
		// bindString does not accept null, so null name and unit pass through Util.nullToNone
		// first.
		insertStmt.bindString(2, Util.nullToNone(c.getName()));
		insertStmt.bindLong(3, c.getNumOfImages());
		insertStmt.bindLong(4, c.getType());
		insertStmt.bindDouble(5, c.getMin());
		insertStmt.bindDouble(6, c.getMax());
		insertStmt.bindString(7, Util.nullToNone(c.getUnit()));
		// _id is an INTEGER PRIMARY KEY and so aliases the rowid, so the id returned here is the
		// id bound at position 1.
		long id = insertStmt.executeInsert();
		c.setId(id);
	}

	public void deleteAll(SQLiteDatabase db) {
		db.delete(TABLE_NAME, null, null);
	}

	/**
	 * A null result means Util.isNull rejected the input. Otherwise Gson parses a JSON array, so
	 * '["red","blue"]' gives [red, blue]. Text that is not valid JSON makes Gson throw.
	 */
	public static List<String> toList(String str) {
		List<String> states = null;
		if (Util.isNull(str)) {
			states = null;
		} else {
			Gson gson = new Gson();
			Type collectionType = new TypeToken<List<String>>() {
			}.getType();
			states = gson.fromJson(str, collectionType);
		}
		return states;
	}

	/**
	 * value is 1-based. With states ["red","blue"], value "2" gives index 1, which is "blue".
	 * Values of 0 or less, or values past the end of the list, give null.
	 */
	public String getStatus(String statesStr, String value) {
		String s = null;
		int index = Util.toInt(value) - 1;
		if (index < 0) {
			return s;
		}
		List<String> states = toList(statesStr);
		if (states != null && index < states.size()) {
			s = states.get(index);
		}
		return s;
	}
}
