/*
 * Binds attribute table rows to list rows that show a name, an optional small icon and, in
 * selected mode, the current value with a remove button. The query reads either the plain name
 * column or an other-language column in the same position, so binding reads the same indexes
 * either way. Tapping a row opens the selection dialog for that attribute. Tapping the icon opens
 * the image viewer, and the remove button asks an ActivityKey host to drop the attribute.
 */
package com.velberio.key;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.velberio.core.Util;
import com.velberio.key.core.Attribute;
import com.velberio.key.core.Setting;
import com.velberio.key.core.UBase;
import com.velberio.key.db.DBHelper;
import com.velberio.key.db.DBState;

public class ActivityAttributeListAdapter extends ResourceCursorAdapter {

	public static final String[] PROJECTIONS = { "_id", "name", "value", "type", "num_of_image" };

	/**
	 * The other-language column takes index 1, so COLUMN_INDEX_name reads it in place of name.
	 */
	public static final String[] PROJECTIONS_other = { "_id", Setting.Language_Attribute_Other, "value", "type",
			"num_of_image" };

	public static final int COLUMN_INDEX_ID = 0;
	public static final int COLUMN_INDEX_name = 1;
	public static final int COLUMN_INDEX_value = 2;
	public static final int COLUMN_INDEX_type = 3;
	public static final int COLUMN_INDEX_image = 4;

	private Activity activity;
	protected LayoutInflater inflater;

	// whether, values should be shown
	private boolean selected;

	private DBState dbState;

	public ActivityAttributeListAdapter(Activity act) {
		super(act, R.layout.attribute_list_row, null);

		activity = act;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		dbState = DBState.getInstance();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = super.newView(context, cursor, parent);

		ListItemCache cache = new ListItemCache();

		cache.mName = (TextView) view.findViewById(R.id.attr_list_row_desc_label);
		cache.mValue = (TextView) view.findViewById(R.id.attr_list_row_value_label);

		cache.mRemove = view.findViewById(R.id.attr_list_row_remove_button);
		cache.mIcon = (ImageButton) view.findViewById(R.id.attr_list_row_icon);

		view.setTag(cache);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ListItemCache cache = (ListItemCache) view.getTag();

		// id, name and numOfImages are final because the click listeners below capture them.
		final long id = cursor.getLong(COLUMN_INDEX_ID);
		final String name = cursor.getString(COLUMN_INDEX_name);

		cache.mName.setText(name);
		Drawable icon = null;
		final int numOfImages = cursor.getInt(COLUMN_INDEX_image);

		// A small image is looked up only when the row reports at least one image; a missing asset
		// leaves icon null and hides the button.
		if (numOfImages > 0) {

			String fileName = UBase.getImageSmall(id, Setting.IMAGE_FILE_NAME_ATTR, 1);

			icon = Setting.getImageFromAsset(activity, fileName);
			if (icon != null) {
				// Fixed 60 by 60 bounds so every row icon takes the same space.
				icon.setBounds(0, 0, 60, 60);
			}
		}

		// Both branches set visibility because row views are recycled and may still carry the
		// previous row's state.
		if (icon == null) {
			cache.mIcon.setVisibility(View.GONE);
		} else {

			cache.mIcon.setImageDrawable(icon);
			cache.mIcon.setVisibility(View.VISIBLE);

			cache.mIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// The viewer gets a bare Attribute built from the cursor values, not one
					// loaded from the database.
					Attribute a = new Attribute();
					a.setId(id);
					a.setName(name);
					a.setNumOfImages(numOfImages);

					ActivityViewImage.startActivity(activity, a);
				}
			});
		}

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The request code brings the result back to the hosting activity's
				// onActivityResult.
				ActivityAttributeSelect.startActivity(activity, id, ActivityAttributeList.ACTION_SELECT_ATTRIBUTE);
			}
		});

		if (selected) {

			final int type = cursor.getInt(COLUMN_INDEX_type);
			String value = cursor.getString(COLUMN_INDEX_value);
			String valueText = null;

			// For multi-state types, the stored number is mapped to its state label. With no
			// label, or for other types, the raw value is shown: value "2" shows the label of
			// state 2, or "2" itself.
			if (Util.isNotNull(value)) {
				if (Attribute.isMultiState(type)) {

					valueText = dbState.findLabel(activity, id, Util.toInt(value));
				}

				if (Util.isNull(valueText)) {
					valueText = value;
				}
			}

			if (Util.isNull(valueText)) {
				cache.mValue.setVisibility(View.GONE);

			} else {
				cache.mValue.setText(valueText);
				cache.mValue.setVisibility(View.VISIBLE);
			}

			// The listener is re-set on each bind so a recycled row removes its current attribute,
			// not the one it showed before.
			cache.mRemove.setVisibility(View.VISIBLE);

			cache.mRemove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					removeAttribute(id);
				}
			});

		} else {
			cache.mValue.setVisibility(View.GONE);
			cache.mRemove.setVisibility(View.GONE);
		}
	}

	/**
	 * Removal only works when hosted by ActivityKey; in any other activity the tap does nothing.
	 */
	private void removeAttribute(long attrId) {
		if (activity instanceof ActivityKey) {
			((ActivityKey) activity).removeSelectedAttribute(attrId);
		}
	}

	/**
	 * where and orderBy go straight to SQLiteDatabase.query; a null where returns every attribute.
	 */
	public void createCursor(String where, String orderBy) {

		SQLiteDatabase db = DBHelper.getDbRead(activity);

		String[] projects;
		if (Setting.Language_Other) {
			projects = PROJECTIONS_other;
		} else {
			projects = PROJECTIONS;
		}

		Cursor cursor = db.query("attribute", projects, where, null, null, null, orderBy);
		activity.startManagingCursor(cursor);
		changeCursor(cursor);
	}

	private static final class ListItemCache {

		public TextView mName;
		public TextView mValue;

		public View mRemove;

		public ImageButton mIcon;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
