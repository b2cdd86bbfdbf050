/*
 * Maps each attribute's integer values to display labels in the "state" table. findLabel and
 * findLabels read labels from either the label column or a language-specific column named by
 * Setting. DBItem.fetchAttribute joins this table through its column constants. Rows are added
 * through a compiled insert statement and cleared with deleteAll.
 */
package com.velberio.key.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.velberio.core.Log;
import com.velberio.core.Util;
import com.velberio.key.core.Setting;
import com.velberio.key.core.State;

import java.util.ArrayList;
import java.util.List;

public final class DBState {

	public static final String TABLE_NAME = "state" ;
	
	public static final String COL_attr_id = "attr_id"; // long
	public static final String COL_value = "value"; // integer
	public static final String COL_label = "label"; // text

	/**
	 * The composite primary key allows one label per attribute and value pair, so a lookup on both
	 * columns yields at most one row.
	 */
	public static final String TABLE_CREATION = 
			"CREATE TABLE " + TABLE_NAME +" (" +		
			COL_attr_id + " INTEGER, " +
			COL_value + " INTEGER, " +
			COL_label + " TEXT, " +
			"PRIMARY KEY (" + COL_attr_id + "," + COL_value + ")" + 
			");"; 		
	
	////// Instance - Begin //////
	private static DBState _instance = null;
	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static DBState getInstance(){
		if(_instance==null)
			_instance = new DBState();
		return _instance;
	}
	////// Instance - End //////
	
	public int selectCnt(SQLiteDatabase db, String where){
		String[] PROJECTS = new String[]{
				"count(*)"
			};
		
		Cursor cursor = db.query(TABLE_NAME, PROJECTS, where,
				null, null, null, null);
		
		int cnt = 0;
		if (cursor.moveToNext()) {
			cnt = cursor.getInt(0);
		}
		cursor.close(); 
		return cnt;
	}
	
	/**
	 * Opens its own database through DBHelper.getDbWrite, closes it on both return paths, and
	 * returns null when no label exists for the pair.
	 */
	public String findLabel(Context mContext, long attrId, long value){
		SQLiteDatabase db = DBHelper.getDbWrite(mContext);
		String where = COL_attr_id + "=" + attrId + " AND " + COL_value + "=" + value; 
		List<String> list = findLabels(db, where, null);
		if(list!=null && list.size()>0){
			db.close();
			return list.get(0);
		}
		db.close();
		return null;
	}
	
	/**
	 * Same lookup as above on a caller-owned database, which is left open.
	 */
	public String findLabel(SQLiteDatabase db, long attrId, long value){
		String where = COL_attr_id + "=" + attrId + " AND " + COL_value + "=" + value; 
		List<String> list = findLabels(db, where, null);
		if(list!=null && list.size()>0){
			return list.get(0);
		}
		return null;
	}	

	/**
	 * Ordering by value lists an attribute's labels by ascending value; for example, rows stored
	 * with values 2, 0, 1 come back as the labels for 0, 1, 2.
	 */
	public List<String> findLabels(SQLiteDatabase db, long attrId){
		String where = COL_attr_id + "=" + attrId;
		String orderBy = COL_value;
		return findLabels(db, where, orderBy);
	}
	
	/**
	 * When Setting.Language_Other is on, the label comes from the column named by
	 * Setting.Language_State_Other. Query errors are logged and the labels read so far are
	 * returned.
	 */
	public List<String> findLabels(SQLiteDatabase db, String where, String orderBy){
		List<String> list = new ArrayList<String>();
		String[] PROJECTS = new String[1];
		if(Setting.Language_Other){
			PROJECTS[0] = Setting.Language_State_Other;
		}else{
			PROJECTS[0] = DBState.COL_label;
		}	
		Cursor cursor = null;
		try{
            cursor = db.query(DBState.TABLE_NAME, PROJECTS, where,
                    null, null, null, orderBy, null);
            while (cursor.moveToNext()) {
            	String label = cursor.getString(0);
            	list.add(label);
            }            
		}catch (Exception e){
			Log.d(e);
		} finally {
            if (cursor != null) {
                cursor.close();
            }
		}
        return list;				
	}
	
	//////// Insert - Begin ////////
	private static final String INSERT = "insert into " + TABLE_NAME
			+ "(attr_id, value,label) values (?,?,?)";
	
	public SQLiteStatement getInsertStmt(SQLiteDatabase db){
		SQLiteStatement stmt = db.compileStatement(INSERT);
		return stmt;
	}
	
	/**
	 * A null label goes through Util.nullToNone before it is bound. No id is written back, because
	 * the key is the pair itself. Inserting a pair that already exists violates the primary key,
	 * and executeInsert then throws.
	 */
	public void insert(State state, SQLiteStatement insertStmt){
		insertStmt.bindLong(1, state.getAttributeId());
		insertStmt.bindLong(2, state.getValue());
		insertStmt.bindString(3, Util.nullToNone(state.getLabel()));
		insertStmt.executeInsert();		
	}
	/**
	 * A null where clause removes every row.
	 */
	public void deleteAll(SQLiteDatabase db) {
		db.delete(TABLE_NAME, null, null);
	}	
}
