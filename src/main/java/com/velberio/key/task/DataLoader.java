/*
 * Fills the app's SQLite database on a background thread, then notifies the ActivityDataLoader in
 * onPostExecute. It first deletes any existing database file and copies a prebuilt database from
 * assets. If the copy throws, or the copied database reports fewer than one item, it rebuilds the
 * tables by parsing the data.txt asset. Parsing reads a header line, then the declared number of
 * item lines, then the attribute lines, then one JSON array of values per remaining non-empty
 * line. Each row is inserted through prepared statements from the DB singletons fetched in the
 * constructor, and progress text is posted to the activity throughout.
 */
package com.velberio.key.task;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;

import com.velberio.core.Log;
import com.velberio.core.Util;
import com.velberio.key.ActivityDataLoader;
import com.velberio.key.core.Attribute;
import com.velberio.key.core.Item;
import com.velberio.key.core.State;
import com.velberio.key.core.UData;
import com.velberio.key.core.UValue;
import com.velberio.key.db.DBAttribute;
import com.velberio.key.db.DBHelper;
import com.velberio.key.db.DBItem;
import com.velberio.key.db.DBState;
import com.velberio.key.db.DBValueInt;
import com.velberio.key.db.DBValueMinMax;
import com.velberio.key.db.DBValueText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.List;

public class DataLoader extends AsyncTask<Void, Void, Void> {
	private DBItem dbItem;
	private DBAttribute dbAttr;
	private DBState dbAttrState;
	private DBValueText dbValueText;
	private DBValueMinMax dbValueMinMax;
	private DBValueInt dbValueSetInt;

	private ActivityDataLoader activity;

	public DataLoader(ActivityDataLoader activity) {
		this.activity = activity;
		dbItem = DBItem.getInstance();
		dbAttr = DBAttribute.getInstance();
		dbAttrState = DBState.getInstance();
		dbValueText = DBValueText.getInstance();
		dbValueMinMax = DBValueMinMax.getInstance();
		dbValueSetInt = DBValueInt.getInstance();		
	}
 
	@Override
	protected Void doInBackground(Void... params) {
		// Set only when copyDb returns without throwing; the count check below runs only then,
		// since the catch branch has already rebuilt from data.txt.
		boolean isCopied = false;
		//1. Copy db
		try {
			File dbFile = DBHelper.getDatabaseFile(activity);
			if (dbFile.exists()) {
				dbFile.delete();
			}
			copyDb();
			isCopied = true;
		} catch (Exception e) {
			Log.d(e);
			//2. if failed, parsing data file in assets folder
			loadFromAsset();
		}
		if (isCopied) {
			//3. All items = 0, parsing data file from assets folder
			int itemAll = 0;
			try {
				SQLiteDatabase db = DBHelper.getDbRead(activity);
				// If opening or counting throws, itemAll stays 0, so the asset parse below still
				// runs.
				itemAll = dbItem.getCount(db, 0);
				db.close();
			} catch (Exception e) {
				Log.d(e);
			}
			if (itemAll < 1) {
				File dbFile = DBHelper.getDatabaseFile(activity);
				if (dbFile.exists()) {
					dbFile.delete();
				}
				loadFromAsset();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Runs after doInBackground on every path, including when parsing failed or stopped early.
		activity.onDatasetLoadReady();
	}

	//Method1: copy db in assets folder to data folder
	private void copyDb() throws Exception {
		// The asset shares the database's name from DBHelper; if it is missing, open throws and
		// doInBackground falls back to data.txt.
		InputStream in = activity.getAssets().open(DBHelper.getDbName(activity));
		File dbFile = DBHelper.getDatabaseFile(activity);

		int BUFFER_SIZE = 4096;
		OutputStream os = null;
		try {
			os = new FileOutputStream(dbFile);
			byte[] buffer = new byte[BUFFER_SIZE];
			int bytesRead;
			// read returns -1 at end of stream, and only bytesRead bytes are written because the
			// last chunk can be short: a 10000-byte asset gives 4096, 4096, then 1808.
			while ((bytesRead = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
				os.write(buffer, 0, bytesRead);
			}
		} finally {
			// The input is closed even when the FileOutputStream could not be created, which is
			// also why os is null-checked.
			in.close();
			if (os != null) {
				os.close();
			}
		}
	}

	//Method2: Parsing data in asset folder
	private void loadFromAsset() {
		try {
			// parseData handles its own exceptions, so this catch only sees IOExceptions from
			// opening or closing the asset.
			InputStream is = activity.getAssets().open("data.txt");
			parseData(is);
			is.close();
		} catch (IOException e) {
			Log.d(e);
		}
	}

	private void parseData(InputStream is) {
		activity.postProgressMessage("parsing...");

		//Clear all and db prepare
		SQLiteDatabase db = DBHelper.getDbWrite(activity);

        //Initialize db
        dbItem.deleteAll(db);
        // All six tables are cleared before inserting, so rows from an earlier load cannot mix
        // with the parsed ones.
        dbAttr.deleteAll(db);
        dbValueText.deleteAll(db);
        dbValueMinMax.deleteAll(db);
        dbValueSetInt.deleteAll(db);
        dbAttrState.deleteAll(db);

        // Each statement is prepared once here and reused for every row of its table.
        SQLiteStatement insertItem = dbItem.getInsertStmt(db);
        SQLiteStatement insertAttr = dbAttr.getInsertStmt(db);
        SQLiteStatement insertAttrState = dbAttrState.getInsertStmt(db);
        SQLiteStatement insertVText = dbValueText.getInsertStmt(db);
        SQLiteStatement insertVMM = dbValueMinMax.getInsertStmt(db);
        SQLiteStatement insertVSI = dbValueSetInt.getInsertStmt(db);
        
        try {
			activity.postProgressMessage("parsing...");

	        BufferedReader br = new BufferedReader(new InputStreamReader(is));
	        parse(br, insertItem, insertAttr, insertAttrState, insertVText, insertVMM, insertVSI);
   			br.close();

   			activity.postProgressMessage("parsing finished");
        } catch (Exception e) {
			Log.d(e.getMessage());
		}

        // These closes sit after the catch, so they run whether parsing finished or threw.
        insertItem.close();
        insertAttr.close();
        insertAttrState.close();
        insertVText.close();
        insertVMM.close();
        insertVSI.close();

        db.close();
	}

	private void parse(BufferedReader br, SQLiteStatement insertItem,
			SQLiteStatement insertAttr, SQLiteStatement insertAttrState,
			SQLiteStatement insertVText,
			SQLiteStatement insertVMM, SQLiteStatement insertVSI)
			throws Exception {
		//Data information
		String line = br.readLine();
		// A null result means an empty or invalid header, and nothing further is read.
		UData data = parseData(line);
		if (data != null) {
			//Items
			for (int i = 0; i < data.getNumOfItems(); i++) {
				line = br.readLine();
				// One bad item line ends the whole parse, so attributes and values are never read.
				if (!parseItem(line, insertItem)) {
					return;
				}
			}
			//Attributes
			for (int i = 0; i < data.getNumOfAttributes(); i++) {
				line = br.readLine();
				if (!parseAttribute(line, insertAttr, insertAttrState)) {
					return;
				}
			}
			//Values
			int itemCnt = 0;
			// Blank lines are skipped without advancing itemCnt, so item ids come from the 1-based
			// count of non-empty value lines: the third non-empty line is item 3.
			while ((line = br.readLine()) != null) {
				if (!Util.isNull(line)) {
					itemCnt++;
					
					Gson gson = new Gson(); 
		            Type collectionType = new TypeToken<List<UValue>>(){}.getType();
		            List<UValue> list = 
		               gson.fromJson(line , collectionType);
		            // A line that parses to null, or whose array length differs from the attribute
		            // count, ends the parse.
		            if (list != null && list.size() == data.getNumOfAttributes()) {
			            activity.postProgressMessage("Value: " + itemCnt + "/" + data.getNumOfItems());
			            
			            int attrCnt = 0;
			            for (UValue value : list) {
			            	// attrCnt is the 1-based position in the array and is stored as the
			            	// attribute id.
			            	attrCnt++;
			            	
			            	// Text wins over range and range over set, so a value carrying more
			            	// than one kind is stored only under the first.
			            	if (Util.isNotNull(value.getText())) { //Text	
			            		dbValueText.insert(insertVText
			            				, itemCnt
			            				, attrCnt
			            				, value.getText()
			            		);
			            		continue;
			            	}
			            	
			            	if (value.getRange() != null) { //MinMax
			            		dbValueMinMax.insert(insertVMM
				            			, itemCnt
				            			, attrCnt
				            			, value.getRange()
				            	);
					            continue;
			            	}
			            	
			            	if (value.getSet() != null) { //Set
			            		for (Integer in : value.getSet()) {
			            			// Only positive members are stored, matching state values that
			            			// start at 1 in parseAttribute: a set of [0, 2, 3] stores 2
			            			// and 3.
			            			if (in > 0) { //From 1
			            				dbValueSetInt.insert(insertVSI
					            			, itemCnt
					            			, attrCnt
					            			, in
					            		);
			            			}
			            		}
			            	}
			            }
		            } else {
		            	return;
		            }
				}
			}
		}
	}

	/**
	 * Returns null for an empty line or a header that fails isDataOkay.
	 */
	private UData parseData(String line) {
		UData data = null;
		if (!Util.isNull(line)) {
			UData parsed = new UData();
			parsed.parse(line);
			if (parsed.isDataOkay()) {
				data = parsed;
			}
		}
		return data;
	}

	private boolean parseItem(String line, SQLiteStatement insertItem) {
		// A line that fails the check is not inserted, and the false return stops parse.
		Item item = new Item();
        item.parse(line);
		if (item.isDataOkay()) {
			dbItem.insert(item, insertItem);
			activity.postProgressMessage(item.getName());
			return true;
		}
		return false;
	}

	private boolean parseAttribute(String line, SQLiteStatement insertAttr, SQLiteStatement insertAttrState) {
		Attribute attr = new Attribute();
		attr.parse(line);

		if (attr.isDataOkay()) {
			if (attr.getStateList() != null) {
				// States are numbered from 1 in list order: ["a", "b"] becomes values 1 and 2 for
				// this attribute.
				int cnt = 1; //Start from 1
				for (String s : attr.getStateList()) {
					State aState = new State();
					aState.setAttributeId(attr.getId());
					aState.setValue(cnt);
					aState.setLabel(s);
					dbAttrState.insert(aState, insertAttrState);
					cnt++;
				}
			}
			// The state rows are inserted before the attribute row itself.
			dbAttr.insert(attr, insertAttr);
			activity.postProgressMessage(attr.getName());

			return true;
		}
		return false;
	}
}
