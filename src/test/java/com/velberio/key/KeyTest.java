/*
 * Robolectric tests of the identification key: choosing attribute values narrows the items, a
 * value choice opens ActivityAttributeSelect for a result, and help follows its own showing rules.
 * The sample data hold 6 attributes and 11 items. choose drives one round trip through the value
 * dialog and returns that dialog, rows flattens a list into one string for comparison, and counts
 * reads the four tab labels.
 */
package com.velberio.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velberio.key.db.DBHelper;
import com.velberio.key.mineral3.ActivityMainMineral;

import org.junit.Test;

/** Jobs 6, 7 and 8: the key, the value choice and the attribute list. */
public class KeyTest extends Screens {

	private ActivityKey openKey(ActivityMainMineral main) {
		main.findViewById(R.id.main_key_button).performClick();
		idle();
		return next(main, ActivityKey.class, 0);
	}

	/** The four tab counts: attributes, selected, items, matched. */
	private String counts(ActivityKey key) {
		// The third and fourth counts always sum to 11 here, so the third counts the items not
		// matched. After Color: white, (5)(1)(5)(6) means 5 attributes left, 1 chosen, 5 items out
		// and 6 in.
		return text(key, R.id.key_attr_all_count_label) + text(key, R.id.key_attr_se_count_label)
				+ text(key, R.id.key_item_all_count_label) + text(key, R.id.key_item_se_count_label);
	}

	/** Shows a tab (if tabId is not 0) and returns its rows as "name / value;", a hidden value as "". */
	private String rows(Activity a, int tabId, int listId) {
		if (tabId != 0) {
			a.findViewById(tabId).performClick();
		}
		String s = "";
		for (int i = 0; i < ((ListView) a.findViewById(listId)).getAdapter().getCount(); i++) {
			View row = row(a, listId, i);
			// Item rows and attribute rows use different layouts, so the presence of the item
			// description label tells which ids to read.
			boolean item = row.findViewById(R.id.item_list_row_desc_label) != null;
			TextView value = (TextView) row.findViewById(item ? R.id.item_list_row_attr_state_label : R.id.attr_list_row_value_label);
			s += ((TextView) row.findViewById(item ? R.id.item_list_row_desc_label : R.id.attr_list_row_desc_label)).getText()
					+ " / " + (value.getVisibility() == View.VISIBLE ? value.getText() : "") + ";";
		}
		return s;
	}

	private View row(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps an attribute row, picks an option (none if -1), presses a button and returns. */
	private AlertDialog choose(Activity from, View row, int option, int button) {
		row.performClick();
		idle();
		// 101 is the request code expected for the value choice.
		ActivityAttributeSelect select = next(from, ActivityAttributeSelect.class, 101);
		AlertDialog choice = dialog();
		if (option >= 0) {
			shadowOf(choice).clickOnItem(option);
		}
		click(button);
		assertTrue(select.isFinishing());
		returnTo(from, select);
		return choice;
	}

	@Test
	public void keyMatchesItemsHoldingEveryChosenValue() {
		ActivityMainMineral main = startLoaded();
		ActivityKey key = openKey(main);
		assertDialog("Help", null);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("(6)(0)(11)(0)", counts(key));

		// Color: white, then Hardness: 6, one of its stored numbers.
		choose(key, row(key, R.id.key_attr_all_listview, 1), 1, AlertDialog.BUTTON_POSITIVE);
		assertEquals("(5)(1)(5)(6)", counts(key));
		String items = rows(key, R.id.key_item_se_layout, R.id.key_item_se_listview);
		assertTrue(items, items.startsWith("Quartz / Color: colorless, white, purple, pink\n;Calcite"));
		assertTrue(items, items.endsWith("Kyanite / Color: blue, white, gray\n;"));
		key.findViewById(R.id.key_attr_all_layout).performClick();
		AlertDialog hardness = choose(key, row(key, R.id.key_attr_all_listview, 0), 5, AlertDialog.BUTTON_POSITIVE);
		// Hardness offers seven options, and option 5 is the one asserted below as 6.
		assertEquals(7, hardness.getListView().getCount());
		assertEquals("(4)(2)(10)(1)", counts(key));
		// Only Orthoclase is both white and of hardness 6, and its description lists each chosen
		// attribute on its own line.
		assertEquals("Orthoclase / Color: white, pink\nHardness: 6\n;", rows(key, R.id.key_item_se_layout, R.id.key_item_se_listview));

		// The value choice shows the current value; Cancel keeps it.
		assertEquals("Hardness / 6;Color / white;", rows(key, R.id.key_attr_se_layout, R.id.key_attr_se_listview));
		AlertDialog color = choose(key, row(key, R.id.key_attr_se_listview, 1), -1, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(10, color.getListView().getCount());
		// Position 1 is white, the option chosen earlier, so the dialog opens on the current
		// value.
		assertEquals(1, color.getListView().getCheckedItemPosition());
		assertEquals("(4)(2)(10)(1)", counts(key));
		row(key, R.id.key_attr_se_listview, 1).performClick();
		idle();
		ActivityAttributeSelect select = next(key, ActivityAttributeSelect.class, 101);
		// Cancelling the dialog itself, rather than pressing a button, also finishes the select
		// screen with RESULT_CANCELED.
		dialog().cancel();
		idle();
		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());

		// Removing Color leaves the items of hardness 6.
		row(key, R.id.key_attr_se_listview, 1).findViewById(R.id.attr_list_row_remove_button).performClick();
		idle();
		// Matched plus unmatched items still make 11: four of hardness 6 and seven others.
		assertEquals("(5)(1)(7)(4)", counts(key));
		assertEquals("Pyrite / Hardness: 6\n;Hematite / Hardness: 6\n;Magnetite / Hardness: 6\n;Orthoclase / Hardness: 6\n;",
				rows(key, R.id.key_item_se_layout, R.id.key_item_se_listview));

		shadowOf(key).clickMenuItem(R.id.menu_key_restart);
		assertEquals("(6)(0)(11)(0)", counts(key));
		// This is the dialog held before asking for help, so the assertion below proves that help
		// builds a new one.
		AlertDialog closed = dialog();
		shadowOf(key).clickMenuItem(R.id.menu_key_help);
		assertNotSame(closed, dialog());
		assertDialog("Help", null);
	}

	@Test
	public void aValueChoiceWithOneOptionClosesWithoutResult() {
		ActivityMainMineral main = startLoaded();
		SQLiteDatabase db = DBHelper.getDbWrite(main);
		// Leaves Hardness (attribute 1) with the single value 6, so the value choice has only one
		// option.
		db.delete("value_integer", "attr_id=1 AND value<>6", null);
		db.close();
		ActivityAttributeSelect select = open(ActivityAttributeSelect.class,
				new Intent(main, ActivityAttributeSelect.class).putExtra("attrId", 1L));
		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
	}

	@Test
	public void helpShowsOnEachVisitUntilClosed() {
		ActivityMainMineral main = startLoaded();
		openKey(main);
		assertDialog("Help", null);
		// Cancelling does not count as closing: the next visit shows help again.
		dialog().cancel();
		idle();
		openKey(main);
		assertTrue(dialog().isShowing());
		click(AlertDialog.BUTTON_POSITIVE);
		AlertDialog closed = dialog();
		openKey(main);
		// After OK, the last dialog is still the one that was closed, so no new help dialog
		// appeared.
		assertSame(closed, dialog());
	}

	@Test
	public void attributeListOpensByIntentAndStoresTheChosenValue() {
		ActivityMainMineral main = startLoaded();
		Intent intent = new Intent(main, ActivityAttributeList.class);
		assertNotNull(main.getPackageManager().resolveActivity(intent, 0));
		ActivityAttributeList list = open(ActivityAttributeList.class, intent);
		assertEquals("Attributes (6)", title(list));
		// Rows are in name order and show no value, since none is chosen yet.
		assertEquals("Cleavage / ;Color / ;Crystal system / ;Hardness / ;Luster / ;Streak / ;",
				rows(list, 0, R.id.attr_list_item_listview));
		// Only Hardness, row 3, has an image, so only its icon shows.
		assertEquals(View.VISIBLE, row(list, R.id.attr_list_item_listview, 3).findViewById(R.id.attr_list_row_icon).getVisibility());
		assertEquals(View.GONE, row(list, R.id.attr_list_item_listview, 0).findViewById(R.id.attr_list_row_icon).getVisibility());

		// Cancel stores nothing; OK stores Cleavage: good, and the list reloads each time.
		ListView rows = (ListView) list.findViewById(R.id.attr_list_item_listview);
		Object before = ((CursorAdapter) rows.getAdapter()).getCursor();
		choose(list, row(list, R.id.attr_list_item_listview, 1), 3, AlertDialog.BUTTON_NEGATIVE);
		choose(list, row(list, R.id.attr_list_item_listview, 0), 2, AlertDialog.BUTTON_POSITIVE);
		// A new cursor after returning proves that the list requeried.
		assertNotSame(before, ((CursorAdapter) rows.getAdapter()).getCursor());

		ActivityKey key = openKey(main);
		// The value stored from the attribute list is the one the key starts with.
		assertEquals("Cleavage / good;", rows(key, R.id.key_attr_se_layout, R.id.key_attr_se_listview));
	}
}
