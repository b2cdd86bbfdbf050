/*
 * Settings screen built from R.xml.preferences, with two entries that open a multi-choice dialog
 * instead of their default editor. showSelectDialog loads all items or all attributes and closes
 * the database before the dialog appears. It ticks those whose ids are in the stored list and
 * writes the new list only when OK is pressed; Cancel and dismissing leave the stored value as it
 * was.
 */
package com.velberio.key;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.velberio.key.core.Setting;
import com.velberio.key.core.UBase;
import com.velberio.key.db.DBAttribute;
import com.velberio.key.db.DBHelper;
import com.velberio.key.db.DBItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings screen. A chosen set of items or attributes is stored as a JSON list of ids
 * (Setting.toJsonString), the form QuestionSetup reads with Setting.getList.
 */
public class ActivityPreference extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		initSelectPreference(Setting.PREF_KEY_item_selected_ids);
		initSelectPreference(Setting.PREF_KEY_attr_selected_ids);
	}

	private void initSelectPreference(final String key) {
		// Returning true marks the click as handled, so the preference's own behaviour does not
		// run.
		findPreference(key).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				showSelectDialog(preference.getTitle(), key);
				return true;
			}
		});
	}

	/**
	 * Lists every item or attribute by name, ticks the stored ids, and stores the ticked ones on
	 * OK.
	 */
	private void showSelectDialog(CharSequence title, final String key) {
		SQLiteDatabase db = DBHelper.getDbRead(this);
		// Any key other than the item key loads attributes.
		final List<? extends UBase> list;
		if (Setting.PREF_KEY_item_selected_ids.equals(key)) {
			list = DBItem.getInstance().findAll(db, null, "name", null);
		} else {
			list = DBAttribute.getInstance().findAll(db, null, "name", null);
		}
		db.close();

		List<String> storedIds = Setting.getList(this, key);
		String[] names = new String[list.size()];
		final boolean[] checked = new boolean[list.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = list.get(i).getName();
			// Ids are compared as strings because the stored list holds strings; with nothing
			// stored yet (null), every box starts unticked.
			checked[i] = storedIds != null && storedIds.contains(String.valueOf(list.get(i).getId()));
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setIcon(R.drawable.app_icon_small);
		alert.setTitle(title);
		alert.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				// The OK handler reads this same checked array, so ticks accumulate here until OK
				// is pressed.
				checked[which] = isChecked;
			}
		});
		alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				List<String> ids = new ArrayList<String>();
				for (int i = 0; i < checked.length; i++) {
					if (checked[i]) {
						// Ids are written in the order of list, not the order they were ticked;
						// ticking none stores an empty list.
						ids.add(String.valueOf(list.get(i).getId()));
					}
				}
				Setting.set(ActivityPreference.this, key, Setting.toJsonString(ids));
				dialog.dismiss();
			}
		});
		alert.setNegativeButton(R.string.cancel, null);
		alert.show();
	}
}
