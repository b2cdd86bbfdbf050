/*
 * Keeps one SQLiteOpenHelper for the database file named by the app_db_name string resource and
 * hands out readable or writable connections to the table classes. onCreate creates the item,
 * attribute, state, three value, quiz, question and answer tables. It then appends the
 * other-language name columns and runs each table class's index statements. Any version change
 * drops those tables and rebuilds them empty, so stored data does not survive an upgrade.
 * isDbFileOkay only checks that the file exists and is not empty.
 */
package com.velberio.key.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velberio.core.Log;
import com.velberio.key.R;
import com.velberio.key.core.Setting;

import java.io.File;

public final class DBHelper extends SQLiteOpenHelper {
	/**
	 * Private, so instances come only from getInstance.
	 */
	private DBHelper(Context context) {
		super(context, getDbName(context), null, DB_VERSION);
	}

	private static DBHelper _instance;

	/**
	 * The helper is built with the Context of the first caller; later contexts are ignored.
	 */
	public static DBHelper getInstance(Context context) {
		if (_instance == null) {
			_instance = new DBHelper(context);
		}
		return _instance;
	}

	public static String getDbName(Context context) {
		return context.getString(R.string.app_db_name);
	}

	/**
	 * SQLiteOpenHelper opens the file on first use, running onCreate if the database is new. It
	 * returns its cached connection until that connection is closed.
	 */
	public static SQLiteDatabase getDbRead(Context context) {
		DBHelper dbHelper = DBHelper.getInstance(context);
		return dbHelper.getReadableDatabase();
	}

	public static SQLiteDatabase getDbWrite(Context context) {
		DBHelper dbHelper = DBHelper.getInstance(context);
		return dbHelper.getWritableDatabase();
	}

	/**
	 * Raising this number makes the next open call onUpgrade, which wipes every table.
	 */
	public static final int DB_VERSION = 1;

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE item (_id INTEGER PRIMARY KEY, name TEXT, num_of_image INTEGER, selected INTEGER default 0 );");
		db.execSQL(DBAttribute.TABLE_CREATION);
		// The key allows one label per value of each attribute. The value tables below have no
		// key, so an item may hold several values per attribute.
		db.execSQL("CREATE TABLE state (attr_id INTEGER, value INTEGER, label TEXT, PRIMARY KEY (attr_id,value));");
		db.execSQL("CREATE TABLE value_text (item_id INTEGER, attr_id INTEGER, value TEXT );");
		db.execSQL("CREATE TABLE value_min_max (item_id INTEGER, attr_id INTEGER, min NUMERIC(10, 10), max NUMERIC(10, 10));");
		db.execSQL("CREATE TABLE value_integer (item_id INTEGER, attr_id INTEGER, value INTEGER );");
		db.execSQL("CREATE TABLE quiz (_id INTEGER PRIMARY KEY AUTOINCREMENT, date_taken TEXT NOT NULL, total_time INTEGER NOT NULL, num_question INTEGER NOT NULL, num_correct_answer INTEGER NOT NULL );");
		db.execSQL("CREATE TABLE question (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER NOT NULL, field INTEGER NOT NULL, quiz_id INTEGER NOT NULL, attr_id INTEGER NOT NULL, item_id INTEGER NOT NULL );");
		db.execSQL(DBAnswer.TABLE_CREATION);
		// Other-language names, last so that they stand where findById reads them: item column 4,
		// attribute column 9.
		db.execSQL("ALTER TABLE item ADD COLUMN " + Setting.Language_Item_Other + " TEXT");
		db.execSQL("ALTER TABLE attribute ADD COLUMN " + Setting.Language_Attribute_Other + " TEXT");
		db.execSQL("ALTER TABLE state ADD COLUMN " + Setting.Language_State_Other + " TEXT");

		// Indexes are created last because CREATE INDEX needs its table, and its columns, to exist
		// already.
		for (String s : DBItem.getIndexCreation()) {
			db.execSQL(s);
		}

		for (String s : DBAttribute.getIndexCreation()) {
			db.execSQL(s);
		}

		for (String s : DBValueText.getIndexCreation()) {
			db.execSQL(s);
		}

		for (String s : DBValueMinMax.getIndexCreation()) {
			db.execSQL(s);
		}

		for (String s : DBValueInt.getIndexCreation()) {
			db.execSQL(s);
		}

		for (String s : DBQuestion.getIndexCreation()) {
			db.execSQL(s);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops every table that onCreate makes, with their indexes, before rebuilding. IF EXISTS
		// lets this run even when a table is missing.
		db.execSQL("DROP TABLE IF EXISTS " + DBAttribute.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS item");
		db.execSQL("DROP TABLE IF EXISTS state");
		db.execSQL("DROP TABLE IF EXISTS value_text");
		db.execSQL("DROP TABLE IF EXISTS value_min_max");
		db.execSQL("DROP TABLE IF EXISTS value_integer");

		db.execSQL("DROP TABLE IF EXISTS quiz");
		db.execSQL("DROP TABLE IF EXISTS question");
		db.execSQL("DROP TABLE IF EXISTS " + DBAnswer.TABLE_NAME);
		onCreate(db);
	}

	public void closeDB(SQLiteDatabase db) {
		try {
			// A RuntimeException from close is logged rather than passed to the caller.
			db.close();
		} catch (RuntimeException ex) {
			Log.d(ex);
		}
	}

	public static File getDatabaseFile(Context context) {
		return context.getDatabasePath(getDbName(context));
	}

	public static boolean isDbFileOkay(Context context) {
		File file = getDatabaseFile(context);
		// A zero-length file counts as not usable; the contents are not checked.
		return (file.exists() && (file.length() > 0));
	}

}
