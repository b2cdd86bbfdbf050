/*
 * Runs a four-tab identification screen with unselected attributes, selected attributes, items
 * with selected=0, and matched items with selected=1. Tab headers change currentTabId, and
 * updateUI creates each tab's list and adapter on first use. On every visit it requeries with the
 * tab's selected filter, shows that list and hides the others. The cached selectedAttrList is
 * reloaded from the database at start, after the attribute-selection activity returns, and after a
 * removal. The last two then run TaskMatch, and onTaskMatchReady refreshes the counts and the
 * current tab.
 */
package com.velberio.key;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velberio.key.core.Attribute;
import com.velberio.key.core.Setting;
import com.velberio.key.db.DBAttribute;
import com.velberio.key.db.DBHelper;
import com.velberio.key.db.DBItem;
import com.velberio.key.task.TaskMatch;

import java.util.ArrayList;
import java.util.List;

public class ActivityKey extends ActivityKeyBase {
	
	/**
	 * onActivityResult sends this request code to onActivityResultSeAttribute. Any other request
	 * code only refreshes the current tab.
	 */
	private final static int REQUEST_CODE_SELECT_ATTR = 101; 
	
	/**
	 * Holds the layout id of the visible tab. It starts at 0, so the first setCurrentTab call
	 * always reaches updateUI.
	 */
	private int currentTabId;
	
	private View mTabAttrAll;
	private View mTabAttrSe;
	private View mTabItemAll;
	private View mTabItemSe;
	
	private ListView mAttrAllListView;
	private ListView mAttrSeListView;
	private ListView mItemAllListView;
	private ListView mItemSeListView;
	
	private ActivityAttributeListAdapter mAttrAllAdapter;
	private ActivityAttributeListAdapter mAttrSeAdapter;
	private ActivityItemListAdapter mItemAllAdapter;
	private ActivityItemListAdapter mItemSeAdapter;
	
	private DBItem dbItem;
	private DBAttribute dbAttr;
	
	/**
	 * Holds the attributes flagged selected=1 and feeds both the item adapters and TaskMatch. It
	 * must be reloaded after any change to selection flags.
	 */
	private List<Attribute> selectedAttrList;
	
	private String orderBy = "_id";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.key);
		
		dbAttr = DBAttribute.getInstance();
		dbItem = DBItem.getInstance();
		
		mTabAttrAll = initTab(R.id.key_attr_all_layout);
		mTabAttrSe = initTab(R.id.key_attr_se_layout);
		mTabItemAll = initTab(R.id.key_item_all_layout);
		mTabItemSe = initTab(R.id.key_item_se_layout);
		
		// ui
		setCurrentTab(R.id.key_attr_all_layout);
				
		// db
		SQLiteDatabase db = DBHelper.getDbRead(this);
		this.selectedAttrList = dbAttr.findAll(db, "selected=1", null, null);
		
		updateCountLabel(db);
		// Each method here opens its own database handle and closes it when done.
		db.close();
		updateTabLabel();
		
		// The help dialog appears at each start until the user presses its Close button, which
		// sets this preference.
		if(!Setting.getBoolean(this, Setting.PREF_KEY_is_key_help_displayed)){
			showHelp();
		}
	}
	
	/**
	 * Clears the selection flags in both tables and empties the cached list, so the item adapters
	 * stop adding attribute text.
	 */
	private void resetDB(SQLiteDatabase db){
		dbAttr.unSelectAll(db);
		dbItem.unSelectAll(db);
		this.selectedAttrList = new ArrayList<Attribute>();
	}
	
	private void initList(ListView mListView, ListAdapter mAdapter){
		mListView.setAdapter(mAdapter);
		mListView.setDividerHeight(1);
	}
	
	private View initTab(final int layoutId){
		View mView = findViewById(layoutId);
		mView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				setCurrentTab(layoutId);
			}
		});
		return mView;
	}
	
	private void setCurrentTab(int tabId){
		// Clicking the tab that is already active does nothing and does not requery.
		if(tabId != currentTabId){
			currentTabId = tabId;
			
			updateUI();
		}
	}
	
	private void updateTabLabel() {	
		setTextView(R.id.key_attr_all_label, getString(R.string.attribute));
		setTextView(R.id.key_attr_se_label, getString(R.string.selected));	
		setTextView(R.id.key_item_all_label, getString(R.string.item));
		setTextView(R.id.key_item_se_label, getString(R.string.matched));
	}
	
	private void updateCountLabel(SQLiteDatabase db) {
		// Each table is counted with flags 0 and 1, matching the "all" and "selected" labels of
		// its two tabs.
		int attr_all_count = dbAttr.getCount(db, 0);
		int attr_se_count = dbAttr.getCount(db, 1);
		int item_all_count = dbItem.getCount(db, 0);
		int item_se_count = dbItem.getCount(db, 1);
		
		setTextView(R.id.key_attr_all_count_label, "(" + attr_all_count + ")");
		setTextView(R.id.key_attr_se_count_label, "(" + attr_se_count + ")");	
		setTextView(R.id.key_item_all_count_label, "(" + item_all_count + ")");	
		setTextView(R.id.key_item_se_count_label, "(" + item_se_count + ")");
	}
	
	public void updateUI(){
		int bgSelectedId = R.drawable.bg_black_selected;
		int bgUnSelectedId = R.drawable.bg_black_unselected;
		
		switch(currentTabId){
			case R.id.key_attr_all_layout:
				// The list and adapter are built on the first visit only, but the cursor is
				// rebuilt on every visit so the list reflects the latest selection.
				if(mAttrAllListView == null){
					mAttrAllListView = (ListView) findViewById(R.id.key_attr_all_listview);
					mAttrAllAdapter = new ActivityAttributeListAdapter(this);
					initList(mAttrAllListView, mAttrAllAdapter);
				}
				
				mAttrAllAdapter.createCursor("selected=0", orderBy);
				mAttrAllListView.setVisibility(View.VISIBLE);
				mAttrAllAdapter.notifyDataSetChanged();
				
				// hide other views
				hide(mAttrSeListView);
				hide(mItemAllListView);
				hide(mItemSeListView);
				
				// change bg
				mTabAttrAll.setBackgroundResource(bgSelectedId);
				mTabAttrSe.setBackgroundResource(bgUnSelectedId);
				mTabItemAll.setBackgroundResource(bgUnSelectedId);
				mTabItemSe.setBackgroundResource(bgUnSelectedId);
				break;
				
			case R.id.key_attr_se_layout:
				if(mAttrSeListView == null){
					mAttrSeListView = (ListView) findViewById(R.id.key_attr_se_listview);
					mAttrSeAdapter = new ActivityAttributeListAdapter(this);
					mAttrSeAdapter.setSelected(true);
					initList(mAttrSeListView, mAttrSeAdapter);
				}
				
				mAttrSeAdapter.createCursor("selected=1", orderBy);
				
				// hide other views
				hide(mAttrAllListView);
				
				mAttrSeListView.setVisibility(View.VISIBLE);
				mAttrSeAdapter.notifyDataSetChanged();
				
				hide(mItemAllListView);
				hide(mItemSeListView);
				
				// change bg
				mTabAttrAll.setBackgroundResource(bgUnSelectedId);
				mTabAttrSe.setBackgroundResource(bgSelectedId);
				mTabItemAll.setBackgroundResource(bgUnSelectedId);
				mTabItemSe.setBackgroundResource(bgUnSelectedId);
				break;
				
			case R.id.key_item_all_layout:
				if(mItemAllListView == null){
					mItemAllListView = (ListView) findViewById(R.id.key_item_all_listview);
					mItemAllAdapter = new ActivityItemListAdapter(this);
					// The item adapter also handles clicks, opening the item's detail screen.
					mItemAllListView.setOnItemClickListener(this.mItemAllAdapter);
					initList(mItemAllListView, mItemAllAdapter);
				}
				
				// The selection is handed over before createCursor, so rows bound from the new
				// cursor already include the attribute text.
				mItemAllAdapter.setSelectedAttrList(this.selectedAttrList);
				mItemAllAdapter.createCursor("selected=0", orderBy);
				
				// hide other views
				hide(mAttrAllListView);
				hide(mAttrSeListView);
				
				mItemAllListView.setVisibility(View.VISIBLE);
				mItemAllAdapter.notifyDataSetChanged();
				
				hide(mItemSeListView);
				
				// change bg
				mTabAttrAll.setBackgroundResource(bgUnSelectedId);
				mTabAttrSe.setBackgroundResource(bgUnSelectedId);
				mTabItemAll.setBackgroundResource(bgSelectedId);
				mTabItemSe.setBackgroundResource(bgUnSelectedId);
				break;
				
			case R.id.key_item_se_layout:
				if(mItemSeListView == null){
					mItemSeListView = (ListView) findViewById(R.id.key_item_se_listview);
					mItemSeAdapter = new ActivityItemListAdapter(this);
					mItemSeListView.setOnItemClickListener(this.mItemSeAdapter);
					initList(mItemSeListView, mItemSeAdapter);
				}
				
				mItemSeAdapter.setSelectedAttrList(this.selectedAttrList);
				mItemSeAdapter.createCursor("selected=1", orderBy);
				
				// hide other views
				hide(mAttrAllListView);
				hide(mAttrSeListView);
				hide(mItemAllListView);
				
				mItemSeListView.setVisibility(View.VISIBLE);
				mItemSeAdapter.notifyDataSetChanged();
				
				mTabAttrAll.setBackgroundResource(bgUnSelectedId);
				mTabAttrSe.setBackgroundResource(bgUnSelectedId);
				mTabItemAll.setBackgroundResource(bgUnSelectedId);
				mTabItemSe.setBackgroundResource(bgSelectedId);
				break;
		}
	}
	
	private void hide(ListView mList){
		// Lists of tabs never opened are still null, so this check is needed.
		if(mList!=null)
			mList.setVisibility(View.GONE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {			
			case REQUEST_CODE_SELECT_ATTR:
				onActivityResultSeAttribute(resultCode, data);
				break;
			default:
				// refresh the current tab after any other started activity returns
				updateUI();
				break;
		}
	}

	protected void onActivityResultSeAttribute(int resultCode, Intent data) {
		// Nothing is reloaded or rematched unless data is non-null and the result is RESULT_OK.
		if(data!=null && resultCode == Activity.RESULT_OK){			
			// select all selected attributes
			SQLiteDatabase db = DBHelper.getDbRead(this);
			this.selectedAttrList = dbAttr.findAll(db, "selected=1", null, null);
			
			updateCountLabel(db);
			db.close();
			
			doMatch();
		}
	}
	
	public void removeSelectedAttribute(long attrId) {
		SQLiteDatabase db = DBHelper.getDbRead(this);
		dbAttr.unSelectOne(db, attrId);
		// The list is reloaded before doMatch, so TaskMatch works with the reduced set.
		this.selectedAttrList = dbAttr.findAll(db, "selected=1", null, null);
		db.close();
		
		doMatch();
	}
	
	private void doMatch(){
		TaskMatch taskMatch = new TaskMatch(this, this.selectedAttrList, dbItem);
		// execute returns at once and matching runs in the background. The dialog opened next is
		// closed by onTaskMatchReady.
		taskMatch.execute();
		
		showProgressDialog("match..., please wait", false);
	}
	
	/**
	 * Called when matching finishes. It closes the progress dialog, recounts both tables and
	 * redraws the visible tab.
	 */
	public void onTaskMatchReady() {
		closeDialog();
		
		SQLiteDatabase db = DBHelper.getDbRead(this);
		updateCountLabel(db);
		db.close();
		
		updateUI();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.key, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item==null) return true;
		
		switch(item.getItemId()){
			case R.id.menu_key_restart:
				SQLiteDatabase db = DBHelper.getDbRead(this);
				resetDB(db);
				updateCountLabel(db);
				db.close();
				
				// currentTabId is set directly, not through setCurrentTab, so updateUI refreshes
				// the attribute tab even if it is already showing.
				currentTabId = R.id.key_attr_all_layout;
				
				updateUI();
				break;
				
			case R.id.menu_key_help:
				showHelp();
				break;
		}
		
		// Both handled cases also fall through to the superclass handler.
		return super.onOptionsItemSelected(item);
	}
	
	private void showHelp(){
		String items = getString(R.string.items).toLowerCase();
		String attribute = getString(R.string.attribute).toLowerCase();
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setIcon(R.drawable.app_icon_small);
		alert.setTitle(R.string.help);
		// The help text is a format string filled with the lowercased "items" and "attribute"
		// strings.
		alert.setMessage(getString(R.string.help_message, items, attribute));

		alert.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			// The preference is saved only from this button. Dismissing the dialog another way
			// shows it again at the next start.
			Setting.set(ActivityKey.this, Setting.PREF_KEY_is_key_help_displayed, true);
			dialog.dismiss();
		  }
		});
		alert.show();
	}

	public void onTaskMatchLoadPropertyReady() {
		// Only the tab labels are refreshed; the counts are left unchanged.
		updateTabLabel();
	}
	
	public static void startActivity(final Activity activity, int requestCode, Animation mAnimation, View mView){
		Intent intent = new Intent(activity, ActivityKey.class);
		StartActivityAfterAnimation.startActivity(activity, intent, requestCode, mAnimation, mView);
	}
}
