/*
 * Common base for screens, giving id-based text setting, short toasts, a single tracked
 * ProgressDialog and a first-run check stored through SettingBase. The dialog field is the shared
 * state: showProgressDialog closes any earlier dialog before storing the new one, and closeDialog
 * clears it. postProgressMessage touches the field only on the UI thread and only while a dialog
 * is showing.
 */
package com.velberio.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.TextView;
import android.widget.Toast;

import com.velberio.key.R;

/**
 * Base of the app's screens: text helpers, a toast, one progress dialog at a time and a first-run
 * flag per key.
 */
public class ActivityBase extends Activity {
	/**
	 * Null whenever no dialog is showing; every show and close goes through this field, so at most
	 * one dialog stays open.
	 */
	private ProgressDialog mProgressDialog;

	public void setTextView(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	public void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Replaces the dialog already shown, if any.
	 */
	public void showProgressDialog(String message, boolean cancelable) {
		closeDialog();
		mProgressDialog = ProgressDialog.show(this, null, message, true, cancelable);
	}

	public void showLoadingDialog() {
		showProgressDialog(getString(R.string.loading), false);
	}

	public void closeDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * May be called from a background thread: the message is set on the UI thread.
	 */
	public void postProgressMessage(final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (mProgressDialog != null) {
					mProgressDialog.setMessage(message);
				}
			}
		});
	}

	/**
	 * True only the first time it is asked for a key; the answer is kept in the preferences.
	 */
	public boolean isFirstTimeAppRun(String key) {
		String prefKey = "first_time_run" + key;
		if (SettingBase.getBoolean(this, prefKey)) {
			return false;
		}
		SettingBase.set(this, prefKey, true);
		return true;
	}
}
