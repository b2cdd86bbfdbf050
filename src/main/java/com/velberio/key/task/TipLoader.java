/*
 * Builds, off the UI thread, a title and message describing one item's values for the question's
 * attribute, then hands itself back to the activity. doInBackground reads the item and its values
 * from the database and fills title and message. onPostExecute then calls onTipLoadReady, so the
 * getters only hold results once that callback fires.
 */
package com.velberio.key.task;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.velberio.core.Util;
import com.velberio.key.ActivityQuestion;
import com.velberio.key.core.Attribute;
import com.velberio.key.core.Item;
import com.velberio.key.core.Question;
import com.velberio.key.db.DBHelper;
import com.velberio.key.db.DBItem;
import com.velberio.key.db.DBValueInt;

import java.util.List;

public class TipLoader extends AsyncTask<Void, Void, Void> {
	
	private ActivityQuestion activity;
	private Question question;
	private long itemId;
	private String title;
	private String message;
	
	public TipLoader(ActivityQuestion activity, Question question, long itemId) {
		this.activity = activity;
		this.question = question;
		this.itemId = itemId;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		SQLiteDatabase db = DBHelper.getDbRead(activity);
		Item item = null;
		// Reuses the question's already-loaded item when the ids match; otherwise the item is read
		// from the database.
		if(question.getItemId() == itemId) item = question.getItem();
		if(item == null) item = DBItem.getInstance().findById(db, itemId);
		
		title = item.getName();
		// Stays empty when the attribute has no values for this item.
		message = "";
		Attribute attr = question.getAttribute();
		List<String> values;

		DBValueInt dbValue = DBValueInt.getInstance();
		// Multi-state values go one per indented line; single-state ones are comma-joined, e.g.
		// "red","blue" gives "red, blue".
		if(attr.isMultiState()) {
			values = dbValue.findValuesWithState(db, item.getId(), attr.getId());
			if(values != null && values.size() > 0) {
				message += "The " + Util.toLower(attr.getName()) + " of " + item.getName();
				message += ":\n";
				for(String v : values) {
					message += "\n   " + v;
				}
				message += "\n\n";
			}
		}
		else {
			values = dbValue.findValues(db, item.getId(), attr.getId());
			if(values != null && values.size() > 0) {
				message += "The " + Util.toLower(attr.getName()) + " of " + item.getName();
				message += ":\n\n";
				int cnt=0;
				for(String v : values) {
					if(cnt>0) message += ", ";
					message += v;
					cnt++;
				}
				message += "\n\n";
			}
		}

		// Closed only after both branches finish their queries.
		db.close();
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		// Runs on the UI thread.
		activity.onTipLoadReady(TipLoader.this);
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return this.message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
