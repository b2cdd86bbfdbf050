/*
 * Lists every item ordered by name, with the item count in a custom title such as "Items (12)".
 * The adapter serves as both the list's data source and its click handler. The list and title are
 * rebuilt whenever an activity started from here returns.
 */
package com.velberio.key;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;

public class ActivityItemList extends ActivityKeyBase {
	
	private ActivityItemListAdapter mRowAdapter;
	
	private String orderBy = "name";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initCustomTitle(R.layout.item_list);
		
		// create inner list view
		mRowAdapter = new ActivityItemListAdapter(this);
		ListView mListView = (ListView) findViewById(R.id.item_list_item_listview);
		mListView.setAdapter(mRowAdapter);
		mListView.setOnItemClickListener(mRowAdapter);
		
		createListCursor();
	}
	
	private void createListCursor() {
		// A null where clause selects every row of the item table.
		mRowAdapter.createCursor(null, orderBy);
		mRowAdapter.notifyDataSetChanged();
		
		Cursor cursor = mRowAdapter.getCursor();
		String caption;
		// Only counts above 1 use the plural label, so 0 and 1 both show the singular string, e.g.
		// "Item (0)".
		if(cursor.getCount()>1){
			caption = getString(R.string.items);
		}
		else{
			caption = getString(R.string.item);
		}
		
		setCustomTitle(caption + " (" + cursor.getCount() + ")");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// reload the list whenever a started activity returns
		createListCursor();
	}
	
	public static void startActivity(final Activity activity, int requestCode, Animation mAnimation, View mView){
		Intent intent = new Intent(activity, ActivityItemList.class);
		// The request code is passed through, so a result from a started activity comes back to
		// onActivityResult.
		StartActivityAfterAnimation.startActivity(activity, intent, requestCode, mAnimation, mView);
	}
}
