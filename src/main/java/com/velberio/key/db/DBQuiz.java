/*
 * Records finished quizzes in the "quiz" table: when each was taken, the time spent, the question
 * count and the correct answers. Writes use a compiled insert statement that stamps the current
 * date itself. Reads map rows back to Quiz objects by column position. Methods taking a Context
 * open and close their own database through DBHelper, and the others leave closing to the caller.
 */
package com.velberio.key.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.velberio.core.Util;
import com.velberio.key.core.Quiz;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class DBQuiz {

	public static final String TABLE_NAME = "quiz" ;
	
	public static final String COL_id = "_id";
	public static final String COL_dateTaken = "date_taken";
	public static final String COL_totalTime = "total_time";
	public static final String COL_numOfQuestions = "num_question";
	public static final String COL_numOfCorrectAnswers = "num_correct_answer";

	/**
	 * Every column apart from the auto-incremented _id is NOT NULL, so insert must bind all four
	 * of them.
	 */
	public static final String TABLE_CREATION = 
			"CREATE TABLE " + TABLE_NAME +" (" +		
			COL_id + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			COL_dateTaken + " TEXT NOT NULL, " +
			COL_totalTime + " INTEGER NOT NULL, " +
			COL_numOfQuestions + " INTEGER NOT NULL, " +
			COL_numOfCorrectAnswers + " INTEGER NOT NULL " +
			");";	
	
	////// Instance - Begin //////
	private static DBQuiz _instance = null;
	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static DBQuiz getInstance(){
		if(_instance==null)
			_instance = new DBQuiz();
		return _instance;
	}
	////// Instance - End //////	

	public int selectCnt(Context mContext, String where){
		// Opens a readable database, counts through the overload below and closes the database
		// before returning.
		SQLiteDatabase db = DBHelper.getDbRead(mContext);
		int cnt = selectCnt(db, where);
		db.close();
		return cnt;
	}
	
	/**
	 * count(*) yields one row, and a null where counts every quiz; query errors propagate because
	 * there is no catch.
	 */
	public int selectCnt(SQLiteDatabase db, String where){
		String[] projects = new String[]{
				"count(*)"
			};
		
		Cursor cursor = db.query(TABLE_NAME, projects, where,
				null, null, null, null);
		
		int cnt = 0;
		if (cursor.moveToNext()) {
			cnt = cursor.getInt(0);
		}
		cursor.close(); 
		return cnt;
	}

	/**
	 * Returns the first row or null; because _id is the primary key, at most one row can match.
	 */
	public Quiz findById(SQLiteDatabase db, long id){
		String where = COL_id + "=" + id;
		List<Quiz> list = findAll(db, where, null, null);
		if(list!=null && list.size()>0) return list.get(0);
		return null;
	}
	
	/**
	 * With a null projection, positions 0 to 4 follow the column order of TABLE_CREATION. Errors
	 * propagate after the cursor is closed.
	 */
	public List<Quiz> findAll(SQLiteDatabase db, String where, String orderBy, String limit){
		List<Quiz> list = new ArrayList<Quiz>();
		Cursor cursor = null;
		try{
            cursor = db.query(TABLE_NAME, null, where,
                    null, null, null, orderBy, limit);
            while (cursor.moveToNext()) {
            	Quiz quiz = new Quiz();
            	quiz.setId(cursor.getLong(0));
            	quiz.setDateTaken(cursor.getString(1));
            	quiz.setTotalTime(cursor.getLong(2));
            	quiz.setNumOfQuestions(cursor.getInt(3));
            	quiz.setNumOfCorrectAnswers(cursor.getInt(4));
            	list.add(quiz);
            }            
		} finally {
            if (cursor != null) {
                cursor.close();
            }
		}
		return list;
	}  
		
	/**
	 * Deletes the row with the given id, opens and closes its own database, and deletes nothing
	 * when no row has that id.
	 */
	public void delete(Context mContext, Long id){
		SQLiteDatabase db = DBHelper.getDbRead(mContext);
		db.delete(TABLE_NAME, COL_id + "=" + id, null);
		db.close();
	}
	//////// Insert - Begin ////////
	private static final String INSERT = "insert into " + TABLE_NAME
			+ "(date_taken, total_time, num_question, num_correct_answer) values (?,?,?,?)";
	
	public SQLiteStatement getInsertStmt(SQLiteDatabase db){
		SQLiteStatement stmt = db.compileStatement(INSERT);
		return stmt;
	}
	
	/**
	 * The date comes from the clock at insert time, formatted by Util.formatDate, rather than from
	 * the quiz object. The generated id is then set back on the quiz.
	 */
	public void insert(SQLiteStatement insertStmt, Quiz quiz){
		insertStmt.bindString(1, Util.formatDate(new Date()));
		insertStmt.bindLong(2, quiz.getTotalTime());
		insertStmt.bindLong(3, quiz.getNumOfQuestions());
		insertStmt.bindLong(4, quiz.getNumOfCorrectAnswers());
		long id = insertStmt.executeInsert();	
		quiz.setId(id);

	}
	//////// Insert - End ////////
	

}
