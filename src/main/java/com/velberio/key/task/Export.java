/*
 * Reads the asset translation.txt line by line and writes its tab-separated fields into the
 * name_cn column of item and attribute rows and the label_cn column of state rows. importData
 * opens one writable database, passes it to the two update helpers for every line, and closes it
 * with the reader in its finally block. The number of item rows decides how many leading lines go
 * to items; each line after that goes to a state row or an attribute row, depending on how many
 * fields it has. A private export method logs items, attributes and each attribute's state value
 * and label pairs as tab-separated lines.
 */
package com.velberio.key.task;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.velberio.core.Log;
import com.velberio.core.Util;
import com.velberio.key.ActivityMain;
import com.velberio.key.core.Attribute;
import com.velberio.key.core.Item;
import com.velberio.key.db.DBAttribute;
import com.velberio.key.db.DBHelper;
import com.velberio.key.db.DBItem;
import com.velberio.key.db.DBState;
import com.velberio.key.db.DBValueInt;
import com.velberio.key.db.DBValueMinMax;
import com.velberio.key.db.DBValueText;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class Export extends AsyncTask<Void, Void, Void> {
    private ActivityMain activity;
    private DBItem dbItem;
    private DBAttribute dbAttr;
    private DBState dbAttrState;
    private DBValueText dbValueText;
    private DBValueMinMax dbValueMinMax;
    private DBValueInt dbValueSetInt;

    /**
     * Each database helper is taken from its getInstance singleton, so the task holds no
     * connection until importData opens one.
     */
    public Export(ActivityMain activity) {
        this.activity = activity;
        this.dbItem = DBItem.getInstance();
        this.dbAttr = DBAttribute.getInstance();
        this.dbAttrState = DBState.getInstance();
        this.dbValueText = DBValueText.getInstance();
        this.dbValueMinMax = DBValueMinMax.getInstance();
        this.dbValueSetInt = DBValueInt.getInstance();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Any failure, including a short or malformed file, is printed and swallowed, and
            // onPostExecute does nothing, so the caller gets no signal of success or failure.
            importData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private void importData() throws Exception {
        SQLiteDatabase db = DBHelper.getDbWrite(activity);
        // The item row count splits the file: exactly this many leading lines are treated as item
        // lines before the rest are read.
        int numOfItem = dbItem.selectCnt(db, null);

        BufferedReader br = null;
        try {
            InputStream is = activity.getAssets().open("translation.txt");
            br = new BufferedReader(new InputStreamReader(is));

            for (int i=0; i<numOfItem; i++) {            
                // Field 0 is the row _id and field 2 the new name_cn; field 1 is read past. For
                // example, "12\tx\tname" updates item 12 with "name".
                String[] words = br.readLine().split("\t");
                updateColumn(db, "item", words[0], "name_cn", words[2]);
            }

            String line =null;
            while ((line = br.readLine()) != null) {
               String[] words = line.split("\t");
               // Lines with five or more fields are state lines: field 0 is attr_id, field 2 is
               // value and field 4 is label_cn. For example, "7\ta\t3\tb\tlabel" gives
               // updateState(db, "7", "3", "label").
               if (words.length > 4) {
                   updateState(db, words[0], words[2], words[4]);
               } else {
                   updateColumn(db, "attribute", words[0], "name_cn", words[2]);
               }
            }
        } finally {
            if (br != null) {
                br.close();
            }
            db.close();
        }
    }

    public void updateColumn(SQLiteDatabase db, String tableName, 
            String id, String columnName, String columnValue) {
        Log.d(tableName + " " + id + ": " + columnValue);
        
        ContentValues values = new ContentValues();
        values.put(columnName, columnValue);
        try {
            // The id is passed as a bound argument. An id that matches no row changes nothing, and
            // an exception is only logged, so the remaining lines are still processed.
            db.update(tableName, values, "_id=?", new String[]{""+id});
        } catch (Exception e) {
            Log.d(e);
        }
    }
    
    public void updateState(SQLiteDatabase db, 
            String attrId, String value, String cnLabel) {
        Log.d(attrId + " " + value + ": " + cnLabel);
        
        ContentValues values = new ContentValues();
        values.put("label_cn", cnLabel);
        try {
            // A state row is found by both attr_id and value, so every row with that pair gets the
            // same label_cn.
            db.update("state", values, 
                    "attr_id=? and value=?", 
                    new String[]{attrId, value});
        } catch (Exception e) {
            Log.d(e);
        }
    }
    
    
    /**
     * Logs every item, then each attribute followed by its state rows ordered by value, using the
     * one writable database closed at the end.
     */
    private void export() {
        SQLiteDatabase db = DBHelper.getDbWrite(activity);
        List<Item> items = dbItem.findAll(db, null, "_id", null);
        for (Item i : items) {
            Log.d("\t"+i.getId() + "\t" + i.getName());
        }
        List<Attribute> attrs = dbAttr.findAll(db, null, "_id", null);
        for (Attribute i : attrs) {
            Log.d("\t"+i.getId() + "\t\t\t" + i.getName());

            // The projection order fixes the cursor indexes below: 0 is value and 1 is label.
            final String[] PROJECTS = {
                    "value", 
                    "label"};
            Cursor cursor = null;
            try {
                String where = "attr_id="+i.getId();
                cursor = db.query("state", 
                        PROJECTS, where, null, null, null, 
                        "value", null);
                while (cursor.moveToNext()) {
                    String v = cursor.getString(0);
                    String l = cursor.getString(1);
                    Log.d("\t"+i.getId() + "\t\t" + Util.nullToNone(v)
                            +"\t" + Util.nullToNone(l));
                }
            } catch (Exception e) {
                Log.d(e);
            } finally {
                // Each attribute's cursor is closed before the next attribute is queried, even if
                // the query or a read throws.
                if (cursor != null) cursor.close();
            }
        }
        db.close();
    }

    @Override
    protected void onPostExecute(Void result) {
    }
}
