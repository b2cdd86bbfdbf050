/*
 * Opens a single-choice dialog to set the current value of one attribute, then saves it and
 * returns RESULT_OK. Multi-state attributes offer their state labels and store the chosen 1-based
 * index. Other attributes offer every possible integer value and store the chosen text. With fewer
 * than two options, no dialog appears and the screen closes.
 */
package com.velberio.key;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.velberio.core.Util;
import com.velberio.key.core.Attribute;
import com.velberio.key.db.DBAttribute;
import com.velberio.key.db.DBHelper;
import com.velberio.key.db.DBState;
import com.velberio.key.db.DBValueInt;

import java.util.List;

public class ActivityAttributeSelect extends ActivityKeyBase {

	private Attribute attr;

	private DBAttribute dbAttr;
	private String[] options;
	/**
	 * Index preselected in the dialog; -1 means no item is checked.
	 */
	private int selected;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		long attrId = 0;
		Intent intent = getIntent();

		if (intent != null) {
			attrId = intent.getLongExtra("attrId", 0);
		}

		SQLiteDatabase db = DBHelper.getDbRead(this);
		dbAttr = DBAttribute.getInstance();
		attr = dbAttr.findById(db, attrId);
		selected = -1;

		if (attr.isMultiState()) {
			List<String> stateList = DBState.getInstance().findLabels(db, attr.getId());
			attr.setStateList(stateList);

			if (stateList != null) {
				options = stateList.toArray(new String[0]);

				// Stored multi-state values are 1-based, so a value of "3" preselects option index
				// 2.
				int s = Util.toInt(attr.getValue());
				if (s > 0) {
					selected = s - 1;
				}
			}

		} else {
			List<Integer> valueList = DBValueInt.getInstance().findAllPossibleValues(db, attr.getId());
			if (valueList != null) {
				String prevValue = attr.getValue();

				int len = valueList.size();
				options = new String[len];

				for (int i = 0; i < len; i++) {
					String v = valueList.get(i).toString();
					options[i] = v;

					// prevValue is compared as text with each option, so the last matching option
					// is preselected.
					if (prevValue != null && prevValue.equals(v)) {
						selected = i;
					}
				}
			}
		}

		// The read database is closed before the dialog; saving in doSelectOk works through this
		// context and never uses this handle.
		db.close();

		// Zero or one option offers no real choice, so the screen closes without setting a result,
		// which Android reports as RESULT_CANCELED.
		if (options == null || options.length <= 1) {
			finish();

		} else {
			showSelectPrompt();
		}
	}

	private void showSelectPrompt() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setIcon(R.drawable.app_icon_small);
		alert.setTitle(attr.getName());

		alert.setSingleChoiceItems(options, selected, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				final String value;
				if (attr.isMultiState()) {
					// Converts the 0-based list index back to the stored 1-based state, so index 0
					// saves "1".
					value = "" + (whichButton + 1);

				} else {
					value = options[whichButton];
				}

				// Only the in-memory attribute changes here; nothing is saved until OK.
				attr.setValue(value);
			}
		});

		alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();

				doSelectOk();
			}
		});

		alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();

				finish();
			}
		});

		// Back or a tap outside closes the dialog like Cancel.
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		alert.show();
	}

	/**
	 * If OK is pressed with no new choice, the value read at start is saved again.
	 */
	private void doSelectOk() {
		dbAttr.setSelectValue(this, attr.getId(), attr.getValue());

		Intent intent = new Intent();
		this.setResult(RESULT_OK, intent);
		finish();
	}

	public static void startActivity(Activity activity, long id, int requestCode) {
		Intent intent = new Intent(activity, ActivityAttributeSelect.class);
		intent.putExtra("attrId", id);
		activity.startActivityForResult(intent, requestCode);
	}

}
