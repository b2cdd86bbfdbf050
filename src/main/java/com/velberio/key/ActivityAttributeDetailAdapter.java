/*
 * Lists every item that has a value for one attribute, with the values joined into a single text
 * per item. One SQL query builds the cursor and runs it against the read database. Rows of
 * attribute types 5 and 6 show state labels, and rows of type 3 show raw integers. Row views cache
 * their two text views in a tag so that binding skips the view lookups.
 */
package com.velberio.key;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.velberio.core.ActivityBase;
import com.velberio.key.core.Attribute;
import com.velberio.key.db.DBHelper;

public class ActivityAttributeDetailAdapter extends ResourceCursorAdapter {

	private ActivityBase activity;
	protected LayoutInflater inflater;
	private Attribute attr;

	public ActivityAttributeDetailAdapter(ActivityBase act, Attribute attr) {
		super(act, R.layout.attribute_detail_row, null);

		activity = act;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.attr = attr;
	}

	/**
	 * Runs only when no recycled row is available; the ListItemCache tag it stores is what
	 * bindView casts back.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = super.newView(context, cursor, parent);

		ListItemCache cache = new ListItemCache();

		cache.mName = (TextView) view.findViewById(R.id.attr_detail_row_name_label);
		cache.mValue = (TextView) view.findViewById(R.id.attr_detail_row_value_label);

		view.setTag(cache);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ListItemCache cache = (ListItemCache) view.getTag();

		// Column 0 is the synthetic _id; column 1 is the item name and column 2 is the
		// comma-joined value text.
		String name = cursor.getString(1);
		String label = cursor.getString(2);

		cache.mName.setText(name);
		cache.mValue.setText(label);
	}

	public void createCursor() {
		SQLiteDatabase db = DBHelper.getDbRead(activity);

		String sql = "";
		// CursorAdapter needs an _id column, so one is made by string-concatenating item and
		// attribute ids; item 12 with attribute 3 gives "123". For multi-state types, each stored
		// integer is joined to its state label, and the labels are concatenated per item.
		sql += "SELECT v.item_id || v.attr_id _id, i.name, GROUP_CONCAT(s.label, ', ')";
		sql += " FROM attribute a";
		sql += " LEFT JOIN value_integer v";
		sql += " ON a._id = v.attr_id";
		sql += " LEFT JOIN state s ";
		sql += " ON v.attr_id = s.attr_id AND v.value = s.value";
		sql += " LEFT JOIN item i";
		sql += " ON v.item_id = i._id";
		sql += " WHERE";
		sql += " a._id = " + attr.getId();
		sql += " AND a.type in (5,";
		sql += "6)";
		sql += " GROUP BY v.item_id, i.name";

		// An attribute has one type, so at most one branch of the UNION returns rows; the second
		// branch concatenates the raw integer values themselves.
		sql += " UNION";

		sql += " SELECT v.item_id || v.attr_id _id, i.name, GROUP_CONCAT(v.value, ', ')";
		sql += " FROM attribute a";
		sql += " LEFT JOIN value_integer v";
		sql += " ON a._id = v.attr_id";
		sql += " LEFT JOIN item i";
		sql += " ON v.item_id = i._id";
		sql += " WHERE";
		sql += " a._id = " + attr.getId();
		sql += " AND a.type = 3";
		sql += " GROUP BY v.item_id, i.name";
		// In a compound SELECT this ORDER BY sorts the combined result by item name.
		sql += " ORDER BY i.name";

		Cursor cursor = db.rawQuery(sql, null);
		// The activity then deactivates and requeries the cursor with its own lifecycle, and
		// changeCursor closes any previous cursor.
		activity.startManagingCursor(cursor);
		changeCursor(cursor);
	}

	private static final class ListItemCache {

		public TextView mName;
		public TextView mValue;
	}
}
