/*
 * Stores integer attribute values of items in a SQLite table, one row per item, attribute and
 * value, and answers lookups over it. Callers create the table and its indexes from the static SQL
 * strings. They fill it by compiling the insert statement once and passing it to insert for each
 * row, and they clear it with deleteAll. Each finder builds a selection, reads every cursor row
 * into a list and closes the cursor in finally. On an exception it logs it and returns whatever
 * rows were read before the failure.
 */
package com.velberio.key.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.velberio.core.Log;
import com.velberio.key.core.Attribute;
import com.velberio.key.core.ItemValue;
import com.velberio.key.core.Setting;

import java.util.ArrayList;
import java.util.List;

public final class DBValueInt {

	private static DBValueInt _instance;

	public static DBValueInt getInstance() {
		if (_instance == null) {
			_instance = new DBValueInt();
		}
		return _instance;
	}

	public static final String TABLE_NAME = "value_integer";
	public static final String COL_item_id = "item_id";
	public static final String COL_attr_id = "attr_id";
	public static final String COL_value = "value";

	/**
	 * Columns are created in the order item_id, attr_id, value. findAnswers uses a null projection
	 * and reads positions 0, 1 and 2, so reordering these columns changes what it reads.
	 */
	public static final String TABLE_CREATION = "CREATE TABLE " + TABLE_NAME + " (" + COL_item_id
			+ " INTEGER, " + COL_attr_id + " INTEGER, " + COL_value + " INTEGER " + ");";

	/**
	 * Builds one single-column index per column, each named by joining the table and column names,
	 * e.g. value_integeritem_id_index.
	 */
	public static List<String> getIndexCreation() {
		List<String> indexList = new ArrayList<String>();
		String t = "";
		t = "CREATE INDEX " + TABLE_NAME + COL_item_id + "_index" + " ON " + TABLE_NAME + " ("
				+ COL_item_id + ")";
		indexList.add(t);
		t = "CREATE INDEX " + TABLE_NAME + COL_attr_id + "_index" + " ON " + TABLE_NAME + " ("
				+ COL_attr_id + ")";
		indexList.add(t);
		t = "CREATE INDEX " + TABLE_NAME + COL_value + "_index" + " ON " + TABLE_NAME + " ("
				+ COL_value + ")";
		indexList.add(t);
		return indexList;
	}

	public List<ItemValue> findAnswers(SQLiteDatabase db, String where, String orderBy,
			String limit) {
		Cursor c = null;
		List<ItemValue> answers = new ArrayList<ItemValue>();
		try {
			c = db.query(TABLE_NAME, null, where, null, null, null, orderBy, limit);
			while (c.moveToNext()) {
				ItemValue v = new ItemValue();
				v.setItemId(c.getLong(0));
				v.setAttrId(c.getLong(1));
				v.setValue(c.getLong(2));
				answers.add(v);
			}
		} catch (Exception ex) {
			Log.d(ex);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return answers;
	}

	public List<String> findValues(SQLiteDatabase db, long item_id, long attr_id) {


		List<String> values = new ArrayList<String>();
		String[] PROJECTS = new String[] { COL_value };

		String where = "";
		where += COL_item_id + " = " + item_id;
		where += " AND " + COL_attr_id + " = " + attr_id;

		Cursor c = null;
		try {
			// Rows are sorted by the integer value and read back as text, so 2 and 10 come out as
			// "2", "10" in numeric order.
			c = db.query(TABLE_NAME, PROJECTS, where, null, null, null, COL_value);
			while (c.moveToNext()) {
				values.add(c.getString(0));
			}
		} catch (Exception ex) {
			Log.d(ex);
		} finally {
			if (c != null) {
				c.close();
			}
		}


		return values;
	}

	/**
	 * Returns the state labels for the values one item holds for one attribute, sorted by label. A
	 * state row matches on both attr_id and value. A value with no matching state row yields a
	 * null entry because of the LEFT JOIN.
	 */
	public List<String> findValuesWithState(SQLiteDatabase db, long item_id, long attr_id) {
		List<String> values = new ArrayList<String>();

		String sql = "";
		sql += " SELECT s.label";//0
		sql += " FROM attribute a";
		sql += " LEFT JOIN " + DBValueInt.TABLE_NAME + " v";
		sql += " ON a._id = v." + DBValueInt.COL_attr_id;
		sql += " LEFT JOIN state s ";
		sql += " ON v." + DBValueInt.COL_attr_id + " = s.attr_id";
		sql += " AND v." + DBValueInt.COL_value + " = s.value";
		sql += " WHERE";
		sql += " a._id = " + attr_id;
		sql += " AND v." + DBValueInt.COL_item_id + " = " + item_id;
		sql += " ORDER BY s.label";

		Cursor c = null;
		try {
			c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				values.add(c.getString(0));
			}
		} catch (Exception ex) {
			Log.d(ex);
		} finally {
			if (c != null) {
				c.close();
			}
		}


		return values;
	}


	public List<Long> findItemIds(SQLiteDatabase db, Attribute attribute, List<Long> foundIds) {
		Cursor cur = null;
		String where = "";
		where += COL_attr_id + "=" + attribute.getId();
		where += " AND " + COL_value + "=" + attribute.getValue();
		// A null or empty foundIds searches all items. Otherwise only ids already in foundIds can
		// match, so the result is always a subset of that list.
		if (foundIds != null && foundIds.size() > 0) {
			where += " AND " + COL_item_id + " IN (" + Setting.toWhereIdStr(foundIds) + ")";
		}
		String[] PROJECTS = new String[] {
				COL_item_id
		};

		List<Long> retIds = new ArrayList<Long>();
		try {
			cur = db.query(TABLE_NAME, PROJECTS, where, null, null, null, null, null);
			while (cur.moveToNext()) {
				retIds.add(cur.getLong(0));
			}
		} catch (Exception ex) {
			Log.d(ex);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return retIds;
	}

	/**
	 * Returns up to five ids of items that hold a value of attr_id outside notInValues, in random
	 * order, excluding notInItem_id. An item with several rows can appear more than once.
	 */
	public List<Long> findItemIds(SQLiteDatabase db, long attr_id, long notInItem_id,
			List<Integer> notInValues) {
		Cursor cur = null;
		String where = "";
		where += COL_item_id + "!=" + notInItem_id;
		List<String> args = new ArrayList<String>();
		where += " AND " + COL_attr_id + "=?";
		args.add("" + attr_id);
		// Placeholders follow the order of args: attr_id comes first, then one ? per excluded
		// value. For example, notInValues [4, 7] gives value NOT IN (?,?) with args attr_id, "4",
		// "7".
		if (notInValues != null && notInValues.size() > 0) {
			where += " AND " + COL_value + " NOT IN (?";
			for (int i = 1; i < notInValues.size(); i++) {
				where += ",?";
			}
			where += ")";
			for (Integer v : notInValues) {
				args.add("" + v);
			}
		}

		String[] PROJECTS = new String[] {
				COL_item_id
		};

		String limit = "5";

		List<Long> retIds = new ArrayList<Long>();
		try {
			retIds = new ArrayList<Long>();
			cur = db.query(TABLE_NAME, PROJECTS, where, args.toArray(new String[0]), null, null,
					"RANDOM()", limit);
			while (cur.moveToNext()) {
				retIds.add(cur.getLong(0));
			}
		} catch (Exception ex) {
			Log.d(ex);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return retIds;
	}

	public List<Integer> findValue(SQLiteDatabase db, long item_id, long attr_id,
			String order_by) {
		Cursor cur = null;
		String where = "";
		// A non-positive item_id or attr_id drops that condition. If both are non-positive the
		// selection is empty, and the value of every row is returned.
		if (item_id > 0) {
			where += COL_item_id + "=" + item_id;
		}
		if (attr_id > 0) {
			if (where.length() > 0) {
				where += " AND ";
			}
			where += COL_attr_id + "=" + (attr_id);
		}
		List<Integer> value = null;
		String[] PROJECTS = new String[] {
				COL_value
		};
		try {
			value = new ArrayList<Integer>();
			cur = db.query(TABLE_NAME, PROJECTS, where, null, null, null, order_by);
			while (cur.moveToNext()) {
				value.add(cur.getInt(0));
			}
		} catch (Exception ex) {
			Log.d(ex);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return value;
	}

	/**
	 * Returns each distinct value stored for the attribute in ascending order, or an empty list if
	 * the attribute has no rows.
	 */
	public List<Integer> findAllPossibleValues(SQLiteDatabase db, long attr_id) {


		Cursor cur = null;
		String sql = "";
		sql += "SELECT distinct " + COL_value;
		sql += " FROM " + TABLE_NAME;
		sql += " WHERE " + COL_attr_id + "=" + attr_id;
		sql += " ORDER BY " + COL_value;

		List<Integer> value = null;
		try {
			value = new ArrayList<Integer>();
			cur = db.rawQuery(sql, null);
			while (cur.moveToNext()) {
				value.add(cur.getInt(0));
			}
		} catch (Exception ex) {
			Log.d(ex);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return value;
	}

	private static final String INSERT = "insert into " + TABLE_NAME + "(" + COL_item_id + ", "
			+ COL_attr_id + "," + COL_value + ") values (?,?,?)";

	public SQLiteStatement getInsertStmt(SQLiteDatabase db) {
		return db.compileStatement(INSERT);
	}

	/**
	 * Binds by position in the column order of INSERT and then executes. The same statement is
	 * reused, so each call overwrites the previous bindings.
	 */
	public void insert(SQLiteStatement insertStmt, long item_id, long attr_id, int value) {
		insertStmt.bindLong(1, item_id);
		insertStmt.bindLong(2, attr_id);
		insertStmt.bindLong(3, value);
		insertStmt.executeInsert();
	}

	public void deleteAll(SQLiteDatabase db) {
		db.delete(TABLE_NAME, null, null);
	}

}
