/*
 * Shows one item's attributes as name and value rows, read from a raw SQLite query. The
 * constructor starts with no cursor, so the list stays empty until createCursor runs. createCursor
 * joins two queries with UNION. The first gives attributes of types 5 and 6, showing their state
 * labels. The second gives type 3 attributes, showing their stored values. The new cursor goes to
 * the activity for lifecycle handling and is swapped in with changeCursor. After that, newView
 * caches the two labels in the row tag and bindView fills them from the cursor.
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
import com.velberio.key.core.Item;
import com.velberio.key.core.Setting;
import com.velberio.key.db.DBHelper;

public class ActivityItemDetailAdapter extends ResourceCursorAdapter {

	private ActivityBase activity;
	protected LayoutInflater inflater;
	
	private Item item;
	
	public ActivityItemDetailAdapter(ActivityBase activity, Item item){
		super(activity, R.layout.item_detail_row, null);
		this.activity = activity;
		this.inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.item = item;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = super.newView(context, cursor, parent);
		final ListItemCache cache = new ListItemCache();
				
		cache.mName = (TextView) view.findViewById(R.id.item_detail_row_name_label);
		cache.mValue = (TextView) view.findViewById(R.id.item_detail_row_value_label);
		
		view.setTag(cache);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final ListItemCache cache = (ListItemCache) view.getTag();
		
		// Column 0 is the synthetic _id, column 1 the attribute name in the chosen language, and
		// column 2 the comma-joined values.
		String attrName = cursor.getString(1);
		String attrValue = cursor.getString(2);
		
		cache.mName.setText(attrName);
		cache.mValue.setText(attrValue);
	}

	private static final class ListItemCache {
		public TextView mValue;
		public TextView mName;
	}

	public void createCursor() {
		// The same column expression is used in the select list, GROUP BY and ORDER BY, so a
		// Language_Other override changes all three together.
		String langAttribute = "a.name";
		String langState = "s.label";
		if(Setting.Language_Other){
			langAttribute = Setting.Language_Attribute_Other;
			
			langState = Setting.Language_State_Other;
		}
		
		SQLiteDatabase db = DBHelper.getDbRead(this.activity);
		String sql = "";
		
		// attributes whose values are states (types 5 and 6)
		sql += "SELECT v.item_id || v.attr_id _id, ";
		sql += langAttribute;
		// GROUP_CONCAT folds all state labels of one attribute into a single cell separated by ",
		// ", so an attribute stored with two values yields one row like "label1, label2".
		sql += ", GROUP_CONCAT(";
		sql += langState;
		sql += ", ', ')";
		sql += " FROM attribute a";
		sql += " LEFT JOIN value_integer v";
		sql += " ON a._id = v.attr_id";
		// Because this is a LEFT JOIN, a value with no matching state row gives a null label, and
		// GROUP_CONCAT skips nulls.
		sql += " LEFT JOIN state s ";
		sql += " ON v.attr_id = s.attr_id AND v.value = s.value";
		sql += " WHERE";
		// Filtering on v.item_id drops attribute rows that had no value, so the left join on
		// value_integer behaves like an inner join here.
		sql += " v.item_id = " + item.getId();
		sql += " AND a.type in (5,";
		sql += "6)";
		sql += " GROUP BY _id, " + langAttribute;
		
		// Both halves must return the same three columns. UNION also removes duplicate rows across
		// the halves.
		sql += " UNION";
		
		// attributes whose raw values are shown (type 3)
		sql += " SELECT v.item_id || v.attr_id _id, ";
		sql += langAttribute;
		sql += ", GROUP_CONCAT(v.value, ', ')";
		sql += " FROM attribute a";
		sql += " LEFT JOIN value_integer v";
		sql += " ON a._id = v.attr_id";
		sql += " WHERE";
		sql += " v.item_id = " + item.getId();
		sql += " AND a.type =3";
		sql += " GROUP BY _id, " + langAttribute;
		
		// order by
		sql += " ORDER BY " + langAttribute;
		
		// The trailing ORDER BY applies to the whole UNION result, not only to the second SELECT.
		Cursor cursor = db.rawQuery(sql, null);
		activity.startManagingCursor(cursor);
		// changeCursor closes any previous cursor, so calling createCursor again does not leave
		// the old one open.
		changeCursor(cursor);

	}

}
