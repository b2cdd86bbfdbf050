/*
 * Stores a text value for each item and attribute, using the same create, index, insert and delete
 * pattern as the integer and range tables. The statement compiled by getInsertStmt is handed to
 * insert for each row and rebound on every call.
 */
package com.velberio.key.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.velberio.core.Util;

import java.util.ArrayList;
import java.util.List;

public final class DBValueText {

	private static DBValueText _instance;

	public static DBValueText getInstance() {
		if (_instance == null) {
			_instance = new DBValueText();
		}
		return _instance;
	}

	public static final String TABLE_NAME = "value_text";
	public static final String COL_item_id = "item_id";
	public static final String COL_attr_id = "attr_id";
	public static final String COL_value = "value";
	public static final String TABLE_CREATION = "CREATE TABLE " + TABLE_NAME + " ("
			+ COL_item_id + " INTEGER, "
			+ COL_attr_id + " INTEGER, "
			+ COL_value + " TEXT "
			+ ");";

	/**
	 * Only item_id and attr_id are indexed; the text column is not.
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
			+ COL_item_id + ", " + COL_attr_id + "," + COL_value + ") values (?,?,?)";

	public SQLiteStatement getInsertStmt(SQLiteDatabase db) {
		return db.compileStatement(INSERT);
	}

	/**
	 * The value goes through Util.nullToNone before bindString, because SQLiteStatement.bindString
	 * rejects a null argument.
	 */
	public void insert(SQLiteStatement insertStmt, long item_id, long attr_id, String value) {
		insertStmt.bindLong(1, item_id);
		insertStmt.bindLong(2, attr_id);
		insertStmt.bindString(3, Util.nullToNone(value));
		insertStmt.executeInsert();
	}

	public void deleteAll(SQLiteDatabase db) {
		db.delete(TABLE_NAME, null, null);
	}

}
