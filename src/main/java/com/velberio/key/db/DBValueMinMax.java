/*
 * Stores a numeric range for each item and attribute in its own table. It follows the same create,
 * index, insert and clear pattern as the integer value table, but it has no finders. Rows are
 * added by passing a statement from getInsertStmt to insert, which binds min and max as doubles.
 */
package com.velberio.key.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.velberio.key.core.URange;

import java.util.ArrayList;
import java.util.List;

public final class DBValueMinMax {
	private static DBValueMinMax _instance;

	public static DBValueMinMax getInstance() {
		if (_instance == null) {
			_instance = new DBValueMinMax();
		}
		return _instance;
	}

	public static final String TABLE_NAME = "value_min_max";
	public static final String COL_item_id = "item_id";
	public static final String COL_attr_id = "attr_id";
	public static final String COL_min = "min";
	public static final String COL_max = "max";
	public static final String TABLE_CREATION = "CREATE TABLE " + TABLE_NAME  + " ("
			+ COL_item_id + " INTEGER, "
			+ COL_attr_id + " INTEGER, "
			+ COL_min + " NUMERIC(10, 10), "
			+ COL_max + " NUMERIC(10, 10)"
			+ ");";

	/**
	 * Only item_id and attr_id are indexed; the min and max columns are not.
	 */
	public static List<String> getIndexCreation() {
		List<String> indexList = new ArrayList<String>();
		String t = "";
		t = "CREATE INDEX " + TABLE_NAME + COL_item_id + "_index"
				+ " ON " + TABLE_NAME + " (" + COL_item_id + ")";
		indexList.add(t);
		t = "CREATE INDEX " + TABLE_NAME + COL_attr_id + "_index"
				+ " ON " + TABLE_NAME + " (" + COL_attr_id + ")";
		indexList.add(t);
		return indexList;
	}

	private static final String INSERT = "insert into " + TABLE_NAME + "("
			+ COL_item_id + ", " + COL_attr_id + "," + COL_min + "," + COL_max + ") values (?,?,?,?)";

	public SQLiteStatement getInsertStmt(SQLiteDatabase db) {
		return db.compileStatement(INSERT);
	}

	/**
	 * Reads both bounds from the URange and binds them at positions 3 and 4, after the item and
	 * attribute ids.
	 */
	public void insert(SQLiteStatement insertStmt, long item_id, long attr_id, URange range) {
		insertStmt.bindLong(1, item_id);
		insertStmt.bindLong(2, attr_id);
		insertStmt.bindDouble(3, range.getMin());
		insertStmt.bindDouble(4, range.getMax());
		insertStmt.executeInsert();
	}

	public void deleteAll(SQLiteDatabase db) {
		db.delete(TABLE_NAME, null, null);
	}

}
