/*
 * Lists all attribute rows ordered by name, with the row count in the title. Tapping a row,
 * handled in the adapter, opens the selection screen with ACTION_SELECT_ATTRIBUTE. The list is
 * rebuilt whenever a started screen returns.
 */
package com.velberio.key;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

public class ActivityAttributeList extends ActivityKeyBase {

	private ActivityAttributeListAdapter mRowAdapter;

	private String orderBy = "name";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initCustomTitle(R.layout.attribute_list);

		mRowAdapter = new ActivityAttributeListAdapter(this);
		ListView mListView = (ListView) findViewById(R.id.attr_list_item_listview);
		mListView.setAdapter(mRowAdapter);

		createListCursor();
	}

	/**
	 * A null where clause selects all attributes. The title takes an "s" only above one row: with
	 * base word W, 1 row gives "W (1)" and 3 rows give "Ws (3)".
	 */
	private void createListCursor() {
		mRowAdapter.createCursor(null, orderBy);
		mRowAdapter.notifyDataSetChanged();

		Cursor cursor = mRowAdapter.getCursor();

		String title = getString(R.string.attribute);
		if (cursor.getCount() > 1) {
			title += "s";
		}

		setCustomTitle(title + " (" + cursor.getCount() + ")");
	}

	/**
	 * Re-queries on every return, whatever the code or result, so values changed in the selection
	 * screen show up.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		createListCursor();
	}

	public static final int ACTION_SELECT_ATTRIBUTE = 101;
}
