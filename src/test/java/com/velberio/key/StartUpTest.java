/*
 * Checks what the first start does: the disclaimer and welcome dialogs, the data loader and the
 * main menu. It also checks the path where loading leaves no rows and the app closes. The happy
 * path uses startLoaded or startMain from Screens. The failing path builds the loader by hand and
 * drains only the main looper, so its background load never runs.
 */
package com.velberio.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;

import com.velberio.key.core.Setting;
import com.velberio.key.db.DBAttribute;
import com.velberio.key.db.DBHelper;
import com.velberio.key.db.DBItem;
import com.velberio.key.mineral3.ActivityMainMineral;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 1 and 2: the main screen, the first run and data loading. */
public class StartUpTest extends Screens {

	@Test
	public void mainScreenShowsItsMenuAndAbout() {
		ActivityMainMineral main = startLoaded();

		assertEquals("Mineral Key", title(main));
		assertEquals("List of Items", text(main, R.id.main_item_list_button));
		// No quiz has been saved yet, so the history button stays disabled.
		assertFalse(main.findViewById(R.id.main_quiz_history_button).isEnabled());
		View about = main.findViewById(R.id.main_about_button);
		assertEquals(View.VISIBLE, about.getVisibility());

		about.performClick();
		idle();
		assertDialog("About", main.getString(R.string.about_message));
	}

	@Test
	public void firstRunLoadsTheDataFromDataTxt() {
		ActivityMainMineral main = startMain();
		assertDialog("Disclaimer", null);
		click(AlertDialog.BUTTON_POSITIVE);
		assertDialog("Welcome", null);
		click(AlertDialog.BUTTON_POSITIVE);

		// next builds and runs the loader and drains both queues, so its load is complete here.
		ActivityDataLoader loader = next(main, ActivityDataLoader.class, ActivityMain.ACTION_DATA_LOADER);

		// After a successful load the loader closes itself.
		assertTrue(loader.isFinishing());
		assertEquals(1, Setting.getInt(main, Setting.PREF_KEY_is_data_loaded));
		SQLiteDatabase db = DBHelper.getDbRead(main);
		// The loaded data must hold 11 items and 6 attributes.
		assertEquals(11, DBItem.getInstance().getCount(db, 0));
		assertEquals(6, DBAttribute.getInstance().getCount(db, 0));
		db.close();

		returnTo(main, loader);
		assertFalse(main.isFinishing());
		// The disclaimer is shown on the first resume only.
		mainController.pause().resume();
		idle();
		// The latest dialog, the welcome dialog from the first run, stays closed and no new one
		// shows.
		assertFalse(dialog().isShowing());
	}

	@Test
	public void aLoadThatLeavesNoDataAsksToRetryAndTheAppClosesWithoutData() {
		ActivityMainMineral main = startMain();
		click(AlertDialog.BUTTON_POSITIVE);
		click(AlertDialog.BUTTON_POSITIVE);
		// Consumes the loader's start so that this test can build the loader itself.
		shadowOf(main).getNextStartedActivityForResult();
		// The loader's task has not run, and its database holds tables but no rows.
		ActivityDataLoader loader = Robolectric.buildActivity(ActivityDataLoader.class).create().get();
		// Opening a write handle creates the tables but adds no rows, because the loader's task
		// never runs.
		DBHelper.getDbWrite(loader).close();
		// Calls the ready callback directly, as if loading had finished.
		loader.onDatasetLoadReady();
		// Only the main looper is drained, so the paused executor keeps the background work from
		// running.
		shadowOf(getMainLooper()).idle();

		assertDialog("Error", loader.getString(R.string.key_download_confirm_message));
		Button retry = dialog().getButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Retry", retry.getText().toString());
		assertEquals("Cancel", dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(dialog().isShowing());
		// Cancel closes the dialog but leaves the loader open, and the flag for loaded data stays
		// 0.
		assertFalse(loader.isFinishing());
		assertEquals(0, Setting.getInt(main, Setting.PREF_KEY_is_data_loaded));

		// A cancelled result with no data loaded makes main finish.
		shadowOf(main).receiveResult(loader.getIntent(), Activity.RESULT_CANCELED, null);
		assertTrue(main.isFinishing());
	}
}
