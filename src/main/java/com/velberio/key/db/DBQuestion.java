/*
 * Persists quiz questions in the "question" table, one row per question linking a quiz, an
 * attribute and an item. Inserts go through a precompiled statement from getInsertStmt, and the id
 * that SQLite generates is written back to the Question. findAll rebuilds Question objects by
 * reading the columns by position.
 */
package com.velberio.key.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.velberio.key.core.Question;
import com.velberio.key.core.Setting;

import java.util.ArrayList;
import java.util.List;

public final class DBQuestion {

	public static final String TABLE_NAME = "question" ;
	
	public static final String COL_id = "_id"; // integer
	public static final String COL_type = "type"; // integer
	public static final String COL_field = "field"; // integer
	public static final String COL_quiz_id = "quiz_id"; // long
	public static final String COL_attr_id = "attr_id"; // long
	public static final String COL_item_id = "item_id"; // long

	/**
	 * _id is AUTOINCREMENT, so SQLite assigns ids that never repeat, and every other column
	 * rejects null.
	 */
	public static final String TABLE_CREATION = 
			"CREATE TABLE " + TABLE_NAME +" (" +		
			COL_id + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			COL_type + " INTEGER NOT NULL, " +
			COL_field + " INTEGER NOT NULL, " +
			COL_quiz_id + " INTEGER NOT NULL, " +
			COL_attr_id + " INTEGER NOT NULL, " +
			COL_item_id + " INTEGER NOT NULL " +
			");"; 
	
	/**
	 * Builds one index for each of quiz_id, attr_id and item_id, named by concatenation, for
	 * example "questionquiz_id_index".
	 */
	public static List<String> getIndexCreation(){
		List<String> indexList = new ArrayList<String>();
		String index = null;
		
		index = "CREATE INDEX " + TABLE_NAME + COL_quiz_id + "_index ON "
				+ TABLE_NAME + " (" + COL_quiz_id + ")";
		indexList.add(index);
		
		index = "CREATE INDEX " + TABLE_NAME + COL_attr_id + "_index ON "
				+ TABLE_NAME + " (" + COL_attr_id + ")";
		indexList.add(index);		
		
		index = "CREATE INDEX " + TABLE_NAME + COL_item_id + "_index ON "
				+ TABLE_NAME + " (" + COL_item_id + ")";
		indexList.add(index);		
					
		return indexList;
	}
	
	////// Instance - Begin //////
	private static DBQuestion _instance = null;
	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static DBQuestion getInstance(){
		if(_instance==null)
			_instance = new DBQuestion();
		return _instance;
	}
	////// Instance - End //////
	
	public List<Question> findAll(SQLiteDatabase db, long quizId){
		// Ordering by _id returns a quiz's questions in insertion order, because AUTOINCREMENT ids
		// only grow.
		String where = COL_quiz_id + "=" + quizId;		
		return findAll(db, where, COL_id, null);
	}
	
	/**
	 * No catch is present, so query errors propagate to the caller, and the cursor is still closed
	 * in finally.
	 */
	public List<Question> findAll(SQLiteDatabase db, String where, String orderBy, String limit){
		List<Question> list = new ArrayList<Question>();
		Cursor cursor = null;
		try{
            cursor = db.query(TABLE_NAME, null, where,
                    null, null, null, orderBy, limit);
            while (cursor.moveToNext()) {
            	// The constructor arguments are overwritten right away by setType and setField.
            	// With a null projection, columns 0 to 5 follow the order of TABLE_CREATION, so
            	// reordering that DDL breaks this mapping.
            	Question que = new Question(Setting.QUESTION_TYPE_SELECT, Setting.QUESTION_FIELD_VALUE);
            	que.setId(cursor.getInt(0));
            	que.setType(cursor.getInt(1));
            	que.setField(cursor.getInt(2));
            	que.setQuizId(cursor.getLong(3));
            	que.setAttrId(cursor.getLong(4));
            	que.setItemId(cursor.getLong(5));
            	list.add(que);
            }      		
		}finally {
            if (cursor != null) {
                cursor.close();
            }
		}
		return list;
	}  
		
	//////// Insert - Begin ////////
	private static final String INSERT = "insert into " + TABLE_NAME
			+ "(type, field, quiz_id, attr_id, item_id) values (?,?,?,?,?)";
	
	public SQLiteStatement getInsertStmt(SQLiteDatabase db){
		SQLiteStatement stmt = db.compileStatement(INSERT);
		return stmt;
	}
	
	/**
	 * _id is left out of INSERT so SQLite generates it, and the rowid that executeInsert returns
	 * is stored on the question.
	 */
	public void insert(SQLiteStatement insertStmt, Question que){
		insertStmt.bindLong(1, que.getType());
		insertStmt.bindLong(2, que.getField());
		insertStmt.bindLong(3, que.getQuizId());
		insertStmt.bindLong(4, que.getAttrId());
		insertStmt.bindLong(5, que.getItemId());
		long id = insertStmt.executeInsert();	
		que.setId(id);
	}
	//////// Insert - End ////////		
	
}
