/*
 * Runs one Robolectric test from a plain main method and prints the main screen as text. It prints
 * the title, each visible labelled view and button, and the dialog on top with its buttons if one
 * is showing. main runs that test, prints the stack trace of each failure and exits with 0 or 1
 * according to the result.
 */
package com.velberio.key;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velberio.key.mineral3.ActivityMainMineral;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start (README): launches ActivityMainMineral under Robolectric, which stands in for the
 * Android host here, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		// Running the class through JUnitCore honours its RunWith annotation, so the test runs
		// under RobolectricTestRunner.
		Result result = new JUnitCore().run(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void show() {
		Activity activity = Robolectric.buildActivity(ActivityMainMineral.class).setup().get();
		// Runs the posted work, so dialogs that the start-up posts are showing before the screen
		// is printed.
		shadowOf(getMainLooper()).idle();

		System.out.println("Title: " + ((TextView) activity.findViewById(R.id.core_title_label)).getText());
		// Walks from the content root, so only the activity's own layout is printed.
		print(activity.findViewById(android.R.id.content));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog may already be dismissed, so it is printed only while it is showing.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle());
			System.out.println("  " + shadowOf(dialog).getMessage());
			for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
				Button button = dialog.getButton(which);
				// Buttons the dialog hides are left out.
				if (button != null && button.getVisibility() == View.VISIBLE) {
					System.out.println("  [" + button.getText() + "]");
				}
			}
		}
	}

	/**
	 * The texts of the visible views, buttons in brackets, disabled ones marked.
	 */
	private static void print(View view) {
		// A hidden view hides its whole subtree, so the walk stops here.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Button extends TextView, so it must be checked first, or buttons would print without
		// brackets.
		if (view instanceof Button) {
			System.out.println("[" + ((Button) view).getText() + "]" + (view.isEnabled() ? "" : " (disabled)"));
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
