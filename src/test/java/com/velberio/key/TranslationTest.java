/*
 * Runs Export on the loaded data and then reads names with Setting.Language_Other on. It checks
 * that the item, attribute and state lookups and the item detail screen return the imported names.
 * The flag is a static that the lookups read, so it is set only inside try and turned off again in
 * finally.
 */
package com.velberio.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.velberio.key.core.Setting;
import com.velberio.key.db.DBAttribute;
import com.velberio.key.db.DBItem;
import com.velberio.key.db.DBState;
import com.velberio.key.mineral3.ActivityMainMineral;
import com.velberio.key.task.Export;

import org.junit.Test;

/** Job 15: the maintainer's translation import, then the screens in the other language. */
public class TranslationTest extends Screens {

	@Test
	public void importedNamesShowWithTheOtherLanguageOn() {
		ActivityMainMineral main = startLoaded();
		// Export runs as a task on the paused executor, so idle is needed for it to finish.
		new Export(main).execute();
		idle();
		// With the flag off, even after the import, getNameOther returns null.
		assertNull(DBItem.getInstance().findById(main, 1).getNameOther());

		Setting.Language_Other = true;
		try {
			assertEquals("石英", DBItem.getInstance().findById(main, 1).getNameOther());
			assertEquals("藍晶石", DBItem.getInstance().findById(main, 11).getNameCheck());
			assertEquals("顏色", DBAttribute.getInstance().findById(main, 2).getName());
			assertEquals("完全", DBState.getInstance().findLabel(main, 5, 4));

			// Opens the detail screen directly with item id 8 instead of going through the list.
			ActivityItemDetail detail = open(ActivityItemDetail.class,
					new Intent(main, ActivityItemDetail.class).putExtra("itemId", 8L));
			assertEquals("滑石 (Talc)", title(detail));
			ListView rows = (ListView) detail.findViewById(R.id.item_detail_listview);
			TextView name = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_detail_row_name_label);
			TextView value = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_detail_row_value_label);
			assertEquals("光澤", name.getText().toString());
			// The first row's value must hold two entries joined by ", ", one of which is the
			// checked name.
			assertEquals(2, value.getText().toString().split(", ").length);
			assertTrue(value.getText().toString().contains("油脂光澤"));
		} finally {
			Setting.Language_Other = false;
		}
	}
}
