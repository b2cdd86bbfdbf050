/*
 * Stores catalogue items in the "item" table and marks the subset that matches a set of chosen
 * attributes. Methods taking an open SQLiteDatabase leave closing it to the caller. Methods taking
 * a Context open a database through DBHelper and close it before returning. doMatch clears every
 * selected flag, narrows item ids attribute by attribute through DBValueInt, then sets selected to
 * 1 on the ids that remain, so getCount(db, 1) can report them. fetchAttribute joins attribute,
 * value_integer and state rows into a per-attribute text summary.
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
import com.velberio.key.core.Item;
import com.velberio.key.core.Setting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class DBItem {

	public static final String TABLE_NAME = "item" ;
	
	public static final String COL_id = "_id"; // long
	public static final String COL_name = "name"; // text
	public static final String COL_num_of_image = "num_of_image"; // integer
	public static final String COL_selected = "selected"; // when match finish, set to '1' for all matched items    // integer
	
	/**
	 * Declaring _id as INTEGER PRIMARY KEY makes it the SQLite rowid alias, and selected defaults
	 * to 0 so newly inserted rows start unmatched.
	 */
	public static final String TABLE_CREATION = 
			"CREATE TABLE " + TABLE_NAME +" (" +
			COL_id + " INTEGER PRIMARY KEY, " +
			COL_name + " TEXT, " +
			COL_num_of_image + " INTEGER, "+
			COL_selected + " INTEGER default 0 "+
			");"; 

	/**
	 * The id is bound explicitly here, while selected is left out and takes its column default.
	 */
	private static final String INSERT = "insert into " + TABLE_NAME
			+ "(_id, name,num_of_image) values (?,?,?)";
	

	/**
	 * Returns DDL for one index on selected, named by plain concatenation as "itemselected_index",
	 * which serves the selected=N filters.
	 */
	public static List<String> getIndexCreation(){
		List<String> indexList = new ArrayList<String>();
		String index = null;
		
		index = "CREATE INDEX " + TABLE_NAME + COL_selected + "_index ON "
				+ TABLE_NAME + " (" + COL_selected + ")";
		indexList.add(index);
		
		return indexList;
	}
	////// Instance - Begin //////
	private static DBItem _instance = null;
	/**
	 * Creates the shared instance on the first call and returns that same object afterwards; the
	 * class keeps no other state.
	 */
	public static DBItem getInstance(){
		if(_instance==null)
			_instance = new DBItem();
		return _instance;
	}
	////// Instance - End //////
	
	public int getCount(SQLiteDatabase db, int selected){
		// For selected 1 this builds "selected=1" and counts the items flagged by the last
		// doMatch.
		String where = COL_selected + "=" + selected;
		return selectCnt(db, where);
	}
	
	/**
	 * A null where clause updates every row, resetting all items to unmatched.
	 */
	public void unSelectAll(SQLiteDatabase db){
		ContentValues cv=new ContentValues(); 
	    cv.put(DBItem.COL_selected, 0); 
		db.update(DBItem.TABLE_NAME, cv, null, null);
	}
	
	public void updateSelected(SQLiteDatabase db, int id){
		ContentValues cv=new ContentValues(); 
	    cv.put(DBItem.COL_selected, 1); 
		db.update(DBItem.TABLE_NAME, cv,"_id=?",new String[] {""+id});
	}
	
	/**
	 * count(*) yields exactly one row, and a null where counts the whole table; there is no catch,
	 * so query errors reach the caller.
	 */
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
	 * Opens a readable database, delegates to the SQLiteDatabase overload and closes the database
	 * before returning the item.
	 */
	public Item findById(Context mContext, long id) {
		SQLiteDatabase db = DBHelper.getDbRead(mContext);
		Item item = findById(db, id);
		db.close();
		return item;
	}
	/**
	 * Returns null when no row has the id, or when the query throws, in which case the exception
	 * is only logged.
	 */
	public Item findById(SQLiteDatabase db, long id) {
		Cursor cursor = null;
		Item item = null;
		String where = COL_id + "=" + id;
		try{
			// With a null projection the cursor columns follow table order, so positions 0, 1 and
			// 2 are _id, name and num_of_image.
			cursor = db.query(TABLE_NAME, null, where,
					null, null, null, null);
			if(cursor.moveToNext()){
				item = new Item();
				item.setId(cursor.getLong(0));
				item.setName(cursor.getString(1));
				item.setNumOfImages(cursor.getInt(2));
				// The other-language name is read from cursor position 4, and only when
				// Setting.Language_Other is on.
				if(Setting.Language_Other){
					item.setNameOther(cursor.getString(4));
				}
			}			
		}catch(Exception e){
			Log.d(e);
		}finally {
            if (cursor != null) {
                cursor.close();
            }
        }	
		return item;
	}

	/**
	 * No order or limit is passed, so the rows come back in whatever order SQLite produces.
	 */
	public List<Item> findAll(Context mContext, String where){
		SQLiteDatabase db = DBHelper.getDbRead(mContext);
		List<Item> list = findAll(db, where, null, null);
		db.close(); 
		return list;
	}
	
	/**
	 * Joins the ids with commas into an IN clause; for example, [3, 7] gives "_id IN (3,7)", and
	 * an empty list gives "_id IN ()".
	 */
	public List<Item> findAll(SQLiteDatabase db, List<Long> idList){
		String idStr = "";
		int cnt = 0;
		for(Long id : idList){
			if(cnt>0) idStr += ",";
			idStr += id;
			cnt++;
		}
		String where = "";
		where += COL_id + " IN (" + idStr + ")";
		
		List<Item> list = findAll(db, where, null, null);
		return list;
	}
	
	/**
	 * Unlike findById, num_of_image is not projected and setNumOfImages is never called here.
	 * Query failures are logged, and the rows read up to that point are returned.
	 */
	public List<Item> findAll(SQLiteDatabase db, String where, String orderBy, String limit){
		List<Item> list = new ArrayList<Item>();
		String[] PROJECTS;
		// Setting.Language_Item_Other is used directly as a column name, so it must name a column
		// of the item table.
		if(Setting.Language_Other){
			PROJECTS = new String[]{
					COL_id, // 0  Use with get() method
					COL_name, // 1
					Setting.Language_Item_Other //2
				};
		}else{
			PROJECTS = new String[]{
					COL_id, // 0  Use with get() method
					COL_name // 1
				};			
		}
		Cursor cursor = null;
		try{
            cursor = db.query(TABLE_NAME, PROJECTS, where,
                    null, null, null, orderBy, limit);
            while (cursor.moveToNext()) {
            	Item item = new Item();
            	item.setId(cursor.getLong(0));
            	item.setName(cursor.getString(1));
                if(Setting.Language_Other){
                	item.setNameOther(cursor.getString(2));
                }
            	list.add(item);
            }            
		}catch(Exception e){
			Log.d(e);
    	} finally {
            if (cursor != null) {
                cursor.close();
            }            
        }
        return list;	
	}  
	/**
	 * Runs any SQL it is given and collects the first column of each row as a long; the query
	 * decides which table and column that is.
	 */
	public static List<Long> findAllIds(SQLiteDatabase db, String rawQuery){
		List<Long> list = new ArrayList<Long>();
		Cursor cursor = null;
		try{
            cursor = db.rawQuery(rawQuery,null);
            while (cursor.moveToNext()) {
            	list.add(cursor.getLong(0));
            }            
		}catch(Exception e){
			Log.d(e);
    	} finally {
            if (cursor != null) {
                cursor.close();
            }            
        }
        return list;	
	}
	/**
	 * Projects only _id, so callers that need just ids avoid building Item objects; failures are
	 * logged as in findAll.
	 */
	public List<Long> findAllIds(SQLiteDatabase db, String where, String orderBy, String limit){
		List<Long> list = new ArrayList<Long>();
		String[] PROJECTS = new String[]{
				COL_id // 0  Use with get() method
			};
		Cursor cursor = null;
		try{
            cursor = db.query(TABLE_NAME, PROJECTS, where,
                    null, null, null, orderBy, limit);
            while (cursor.moveToNext()) {
            	list.add(cursor.getLong(0));
            }            
		}catch(Exception e){
			Log.d(e);
    	} finally {
            if (cursor != null) {
                cursor.close();
            }            
        }
        return list;	
	}  
	
	//////// Insert - Begin ////////
	
	public SQLiteStatement getInsertStmt(SQLiteDatabase db){
		SQLiteStatement stmt = db.compileStatement(INSERT);
		return stmt;
	}
	
	/**
	 * Because _id is the rowid alias, executeInsert returns the bound id, and writing it back
	 * keeps the object in step with the row. A null name goes through Util.nullToNone first. The
	 * same statement from getInsertStmt can be reused, since each call rebinds all three
	 * parameters.
	 */
	public void insert(Item item, SQLiteStatement insertStmt){
		insertStmt.bindLong(1, item.getId());
		insertStmt.bindString(2, Util.nullToNone(item.getName()));
		insertStmt.bindLong(3, item.getNumOfImages());
		long id = insertStmt.executeInsert();	
		item.setId(id);

	}
	
	//////// Insert - End ////////
	public void deleteAll(SQLiteDatabase db) {
		// A null where clause deletes every row.
		db.delete(TABLE_NAME, null, null);
	}		

	/**
	 * Previous matches are always cleared first, so a null or empty list, or a filter that leaves
	 * nothing, ends with every item at selected 0.
	 */
	public void doMatch(Context mContext, List<Attribute> attrList) {
		SQLiteDatabase dbWrite = DBHelper.getDbWrite(mContext);
		// Flush all previous matched result
		unSelectAll(dbWrite);
		
		if(attrList==null || attrList.size()<1) {
			dbWrite.close();
			return;
		}
		
		// Narrow down matched objects by ANDing all the selected attributes
		DBValueInt dbInt = DBValueInt.getInstance();
		List<Long> itemIds = null;
		// Each call receives the ids left by the earlier attributes (null on the first pass) and
		// returns the narrowed list; the loop stops once that list is null or empty.
		for(Attribute a : attrList){
			itemIds = dbInt.findItemIds(dbWrite, a, itemIds);
			if(itemIds==null || itemIds.size()<1) break;
		}
		if(itemIds==null || itemIds.size()<1) {
			dbWrite.close();
			return;			
		}

		// Persist matched result in db item (set selected = '1')
		String where = COL_id + " in (";
		where += Setting.toWhereIdStr(itemIds);
		where += ")";
		// The id list is rendered by Setting.toWhereIdStr into a single IN update; an update
		// failure is logged and the database is still closed.
		ContentValues cv=new ContentValues(); 
	    cv.put(DBItem.COL_selected, 1); 				
		try{
			dbWrite.update(DBItem.TABLE_NAME, cv, where, null);			
		}catch(Exception e){
			Log.d(e);
		}
		dbWrite.close();
	}
	
	/**
	 * Opens a readable database, delegates to the overload below and closes the database
	 * afterwards.
	 */
	public Map<String,String> fetchAttribute(Context mContext, String itemIdStr, String attrIdStr){
		SQLiteDatabase db = DBHelper.getDbRead(mContext);
		Map<String,String> map = fetchAttribute(db, itemIdStr, attrIdStr);
		db.close();
		return map;
	}
	/**
	 * Builds a TreeMap keyed by attribute label, so keys come back sorted. Each value is the state
	 * label of a matching value, or the raw value when column 2 counts as null by Util.isNull.
	 * Several rows for one attribute are joined with ", ". For example, rows (Color, 1, Red) and
	 * (Color, 2, Blue) give Color -> "Red, Blue".
	 */
	public Map<String,String> fetchAttribute(SQLiteDatabase db, String itemIdStr, String attrIdStr){
		Map<String,String> map = new TreeMap<String,String>();

		String attrLabel; 
		String stateLabel; 
		if(Setting.Language_Other){
			attrLabel = Setting.Language_Attribute_Other;
			stateLabel = Setting.Language_State_Other; 
		}else{
			attrLabel = "a.name";
			stateLabel = "s." + DBState.COL_label;
		}
		String sql = "";
		sql += "SELECT " + attrLabel;
		sql += ", v.value";
		sql += ", " + stateLabel;
		sql += " FROM attribute a";
		sql += " LEFT JOIN value_integer v";
		sql += " ON a._id = v.attr_id";
		sql += " LEFT JOIN " + DBState.TABLE_NAME + " s "; 
		sql += " ON v.attr_id = s." + DBState.COL_attr_id; 
		sql += " AND v.value = s." + DBState.COL_value;
		// WHERE is added only when Util.isNotNull accepts at least one filter, and AND only when
		// both are given; each filter string must already be a comma-separated id list.
		if(Util.isNotNull(itemIdStr) || Util.isNotNull(attrIdStr)){
			sql += " WHERE";
		}
		if(Util.isNotNull(itemIdStr)){
			sql += " v.item_id in (" + itemIdStr + ")";
		}
		if(Util.isNotNull(attrIdStr)){
			if(Util.isNotNull(itemIdStr)){
				sql += " AND";				
			}
			sql += " v.attr_id in (" + attrIdStr + ")";
		}	
		sql += " ORDER BY a.name";

		Cursor cursor = null;
		// There is no catch here, so SQL errors reach the caller, and the finally block only
		// closes the cursor.
		try{
            cursor = db.rawQuery(sql,null);
            while (cursor.moveToNext()) {
            	String attr = cursor.getString(0);
            	String value = cursor.getString(2);
            	if(Util.isNull(value)){
            		value = cursor.getString(1);
            	}
            	String prevValue = map.get(attr);
            	if(Util.isNotNull(prevValue)){
            		value = prevValue + ", " + value;
            	}
            	map.put(attr, value);
            }            
		}finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;				
	}
}
