/*
 * Runs the data loader behind a loading dialog, then checks that the database file is valid and
 * holds at least one item and one attribute. If so, it stores a data-loaded preference and closes.
 * Otherwise it offers a retry, which starts the loader again, or cancel, which only closes the
 * prompt.
 */
package com.velberio.key;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Window;

import com.velberio.core.ActivityBase;
import com.velberio.key.core.Setting;
import com.velberio.key.db.DBAttribute;
import com.velberio.key.db.DBHelper;
import com.velberio.key.db.DBItem;
import com.velberio.key.task.DataLoader;

public class ActivityDataLoader extends ActivityBase {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Window features must be requested before any content is set, so this runs before the
		// load begins.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		startDownload();
	}

	public void startDownload() {
		DataLoader loader = new DataLoader(this);

		// The dialog is shown before the loader starts and closed in onDatasetLoadReady.
		showLoadingDialog();
		loader.execute();
	}

	public void onDatasetLoadReady() {
		closeDialog();

		if (!DBHelper.isDbFileOkay(this)) {
			showDownloadConfirm();

		} else {

			DBItem dbItem = DBItem.getInstance();
			DBAttribute dbAttr = DBAttribute.getInstance();

			SQLiteDatabase db = DBHelper.getDbRead(this);
			int itemAll = dbItem.getCount(db, 0);
			int attrAll = dbAttr.getCount(db, 0);
			db.close();

			// A readable file with no items or no attributes counts as a failed load, just like a
			// bad file.
			if (itemAll < 1 || attrAll < 1) {
				showDownloadConfirm();

			} else {

				// Only this path saves the flag and finishes the activity.
				Setting.set(this, Setting.PREF_KEY_is_data_loaded, 1);
				finish();
			}
		}
	}

	private void showDownloadConfirm() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setIcon(R.drawable.app_icon_small);
		alert.setTitle(R.string.error);
		alert.setMessage(R.string.key_download_confirm_message);

		alert.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();

				startDownload();
			}
		});

		// Cancel only dismisses the prompt; the activity stays open.
		alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		alert.show();
	}

	public static void startActivity(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, ActivityDataLoader.class);
		activity.startActivityForResult(intent, requestCode);
	}
}
