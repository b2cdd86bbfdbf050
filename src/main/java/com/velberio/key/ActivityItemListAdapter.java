/*
 * Binds rows of the item table to list rows that show a name, an optional thumbnail and an
 * optional block of attribute text. A click opens the item detail screen. createCursor picks the
 * columns, adding an other-language name column when Setting.Language_Other is set, and swaps in
 * the new cursor. setSelectedAttrList stores the chosen attribute ids as a string. While that
 * string is non-null, bindView runs one lookup per bound row through DBItem.fetchAttribute to
 * build the attribute text.
 */
package com.velberio.key;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.velberio.core.ActivityBase;
import com.velberio.core.Log;
import com.velberio.core.Util;
import com.velberio.key.core.Attribute;
import com.velberio.key.core.Setting;
import com.velberio.key.core.UBase;
import com.velberio.key.db.DBHelper;
import com.velberio.key.db.DBItem;

import java.util.List;
import java.util.Map;

public class ActivityItemListAdapter extends ResourceCursorAdapter implements AdapterView.OnItemClickListener {
	/**
	 * These indexes follow PROJECTIONS order. Index 3 exists only when createCursor appends the
	 * other-language column, so it is read only under Language_Other.
	 */
	public static final int COLUMN_INDEX_ID = 0;
	public static final int COLUMN_INDEX_name = 1;
	public static final int COLUMN_INDEX_image = 2;
	public static final int COLUMN_INDEX_lang_other = 3;
	
	public static final String PROJECTIONS[] = new String[] {
		"_id", "name", "num_of_image",
    };
	
	private ActivityBase activity;
	protected LayoutInflater inflater;
	
	private DBItem dbItem;
	
	// to test whether a item should be attached with attribute info
	private String selectedAttrIds;
	
	public ActivityItemListAdapter(ActivityBase activity){
		super(activity, R.layout.item_list_row, null);
		this.activity = activity;
		this.inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.dbItem = DBItem.getInstance();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = super.newView(context, cursor, parent);
		final ListItemCache cache = new ListItemCache();
				
		cache.mName = (TextView) view.findViewById(R.id.item_list_row_desc_label);
		cache.mAttrState = (TextView) view.findViewById(R.id.item_list_row_attr_state_label);
		
		view.setTag(cache);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final ListItemCache cache = (ListItemCache) view.getTag();
		
		long id = cursor.getLong(COLUMN_INDEX_ID);
		
		String name = cursor.getString(COLUMN_INDEX_name);		
		if(Setting.Language_Other){
			String name_lang_other = cursor.getString(COLUMN_INDEX_lang_other);
			if(Util.isNotNull(name_lang_other)){
				// The other-language name goes on the first line and the default name below it.
				name = name_lang_other + "\n" + name;
			}
		}
		cache.mName.setText(name);
		
		// set image
		Drawable drawable = null;
		int num_of_image = cursor.getInt(COLUMN_INDEX_image);
		// Only image number 1 is used as the thumbnail. setBounds is required because
		// setCompoundDrawables draws a drawable only within its own bounds, here 60 by 60.
		if(num_of_image>0){
			String fileName = UBase.getImageSmall(id, Setting.IMAGE_FILE_NAME_ITEM, 1);
			drawable = Setting.getImageFromAsset(this.activity, fileName);
			if(drawable != null){
				drawable.setBounds(0, 0, 60, 60);
			}
		}
		// Passing null clears any thumbnail left on a recycled row.
		cache.mName.setCompoundDrawables(drawable, null, null, null);
		
		// attribute state
		String attrState = null;
		
		if(Util.isNotNull(this.selectedAttrIds)){
			Map<String, String> map = null;
			try {
				// This runs a database lookup for every row as it is bound. On failure it logs the
				// error and leaves the row without attribute text.
				map = dbItem.fetchAttribute(this.activity, id + "", this.selectedAttrIds);
			} catch (Exception ex) {
				Log.d(ex);
			}
			
			if(map!=null && map.size()>0){
				attrState = "";
				
				// Each entry adds the line "key: value", or just "key" when Util.isNotNull rejects
				// the value. Every line ends with a newline, including the last one.
				for(String key : map.keySet()){
					String value = map.get(key);
					
					attrState += key;
					
					if(Util.isNotNull(value)){
						attrState += ": ";
						attrState += value;
					}
					
					attrState += "\n";
				}
			}
		}
		
		// The visibility is set on both branches because rows are recycled. GONE collapses the
		// space instead of leaving a blank gap.
		if(Util.isNull(attrState)){
			cache.mAttrState.setVisibility(View.GONE);
		}
		else{
			cache.mAttrState.setText(attrState);
			cache.mAttrState.setVisibility(View.VISIBLE);
		}
	}
	
	private static final class ListItemCache {
		public TextView mAttrState;
		public TextView mName;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The id here is the row's _id column, which CursorAdapter reports for each position.
		ActivityItemDetail.startActivity(activity, id, 0);	
	}

	public void createCursor(String where, String orderBy) {
		String[] projections;
		if(Setting.Language_Other){
			// The columns are copied into a new array, so the shared static PROJECTIONS stays
			// unchanged.
			projections = new String[PROJECTIONS.length + 1];
			for(int i=0; i<PROJECTIONS.length; i++){
				projections[i] = PROJECTIONS[i];
			}
			projections[PROJECTIONS.length] = Setting.Language_Item_Other;
		}
		else{
			projections = PROJECTIONS;
		}
		
		SQLiteDatabase db = DBHelper.getDbRead(this.activity);
		// The where and orderBy strings are passed unchanged to the query. A null where returns
		// every row.
		Cursor cursor = db.query("item", projections, where, null, null, null, orderBy);
		activity.startManagingCursor(cursor);
		changeCursor(cursor);
	}

	public void setSelectedAttrList(List<Attribute> selectedAttrList) {
		// The id string is computed once at this call. Later changes to the list are not seen
		// until the method is called again.
		this.selectedAttrIds = Setting.toWhereIds(selectedAttrList);
	}

}
