/*
 * Converts rows of the answer table, keyed by question id plus order number, to and from Answer
 * objects. Both narrower findAll overloads build a WHERE clause and an ordering and pass them to
 * the three-argument findAll, which reads each row by column position. Writes use a statement
 * compiled by getInsertStmt and handed to insert for each answer, so one compiled statement can
 * serve many rows. Booleans are stored as integers through Setting's converters.
 */
package com.velberio.key.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.velberio.key.core.Answer;
import com.velberio.key.core.Question;
import com.velberio.key.core.Setting;

import java.util.ArrayList;
import java.util.List;

public final class DBAnswer {
	/**
	 * Created by the first getInstance call and shared afterwards; the class holds no other state.
	 */
	private static DBAnswer _instance;

	public static DBAnswer getInstance() {
		if (_instance == null) {
			_instance = new DBAnswer();
		}
		return _instance;
	}

	public static final String TABLE_NAME = "answer";
	public static final String COL_question_id = "question_id";
	public static final String COL_order_num = "order_num";
	public static final String COL_itemId = "item_id";
	public static final String COL_value = "value";

	public static final String COL_is_correct = "is_correct";
	public static final String COL_user_selected = "user_selected";

	/**
	 * The composite key rejects a second row with the same question id and order number. findAll
	 * reads columns by position, so this column order must stay in step with it.
	 */
	public static final String TABLE_CREATION = "CREATE TABLE " + TABLE_NAME
			+ " (" + COL_question_id + " INTEGER NOT NULL, "
			+ COL_order_num + " INTEGER NOT NULL, "
			+ COL_itemId + " INTEGER, "
			+ COL_value + " INTEGER, "
			+ COL_is_correct + " INTEGER, "
			+ COL_user_selected + " INTEGER, "
			+ "PRIMARY KEY (" + COL_question_id + "," + COL_order_num + ")"
			+ ");";

	/**
	 * Joins the ids with commas; for questions 3 and 7 the clause becomes "question_id IN (3,7)".
	 * Answers come back grouped by question, each group in order_num order.
	 */
	public List<Answer> findAll(SQLiteDatabase db, List<Question> questions) {
		String quesIds = "";
		int cnt = 0;
		for (Question q : questions) {
			if (cnt > 0) {
				quesIds = quesIds + ",";
			}
			quesIds = quesIds + q.getId();
			cnt++;
		}
		String where = "";
		where = where + COL_question_id + " IN (" + quesIds + ")";
		String orderBy = COL_question_id + ", " + COL_order_num;
		return findAll(db, where, orderBy);
	}

	/**
	 * The id is written straight into the clause, for example "question_id=12", and the rows come
	 * back sorted by order_num.
	 */
	public List<Answer> findAll(SQLiteDatabase db, long questionId) {
		String where = COL_question_id + "=" + questionId;
		return findAll(db, where, COL_order_num);
	}

	public List<Answer> findAll(SQLiteDatabase db, String where, String orderBy) {
		List<Answer> list = new ArrayList<Answer>();
		Cursor cursor = null;
		try {
			// A null projection returns every column in table order, so indexes 0 to 5 below match
			// TABLE_CREATION.
			cursor = db.query(TABLE_NAME, null, where, null, null, null, orderBy);
			while (cursor.moveToNext()) {
				Answer c = new Answer();
				c.setQuestionId(cursor.getLong(0));
				c.setOrder(cursor.getInt(1));
				c.setItemId(cursor.getLong(2));
				c.setValue(cursor.getLong(3));
				c.setCorrect(Setting.intToBoolean(cursor.getInt(4)));
				c.setUserSelected(Setting.intToBoolean(cursor.getInt(5)));
				list.add(c);
			}
		} finally {
			// There is no catch, so a failed query or read reaches the caller; the finally block
			// still closes the cursor.
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	private static final String INSERT = "insert into " + TABLE_NAME
			+ "(" + COL_question_id + ", " + COL_order_num + ", " + COL_itemId + ", " + COL_value
			+ ", " + COL_is_correct
			+ ", " + COL_user_selected
			+ ") values (?,?,?,?,?,?)";

	public SQLiteStatement getInsertStmt(SQLiteDatabase db) {
		return db.compileStatement(INSERT);
	}

	/**
	 * Bind positions follow the column list in INSERT. Each call rebinds all six values, so
	 * nothing carries over from the previous answer. The row id that executeInsert returns is not
	 * used.
	 */
	public void insert(SQLiteStatement insertStmt, Answer a) {
		insertStmt.bindLong(1, a.getQuestionId());
		insertStmt.bindLong(2, a.getOrder());
		insertStmt.bindLong(3, a.getItemId());
		insertStmt.bindLong(4, a.getValue());
		insertStmt.bindLong(5, Setting.booleanToInt(a.isCorrect()));
		insertStmt.bindLong(6, Setting.booleanToInt(a.isUserSelected()));
		insertStmt.executeInsert();
	}

	public void deleteAll(SQLiteDatabase db) {
		db.delete(TABLE_NAME, null, null);
	}
}
