/*
 * Robolectric tests of browsing, using loaded sample data of 11 items and 6 attributes and driven
 * through the helpers of Screens. Each test taps into a screen or opens it by link, asserts its
 * title and a few detail rows, then follows the image icon where one is shown. row renders a list
 * row through the adapter, images follows the icon into ActivityViewImage and returns the HTML it
 * loaded, and link resolves a URI through the manifest before opening it.
 */
package com.velberio.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.velberio.key.mineral3.ActivityMainMineral;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Jobs 3, 4, 5 and 9: item list, item detail, attribute detail, image view. */
public class BrowseTest extends Screens {

	/** A detail row as "name | value". */
	private String row(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		// Passing null as convertView makes the adapter build a fresh row, so the labels read are
		// the ones bound for that position.
		View row = list.getAdapter().getView(position, null, list);
		boolean item = listId == R.id.item_detail_listview;
		return ((TextView) row.findViewById(item ? R.id.item_detail_row_name_label : R.id.attr_detail_row_name_label)).getText()
				+ " | " + ((TextView) row.findViewById(item ? R.id.item_detail_row_value_label : R.id.attr_detail_row_value_label)).getText();
	}

	/** Taps the icon and returns the image view's page, checking its title. */
	private String images(Activity from, int iconId, String title) {
		View icon = from.findViewById(iconId);
		assertEquals(View.VISIBLE, icon.getVisibility());
		icon.performClick();
		ActivityViewImage view = next(from, ActivityViewImage.class, 0);
		assertEquals(title, title(view));
		// The page is read from the data last handed to loadDataWithBaseURL, not from rendered
		// content.
		return shadowOf((WebView) view.findViewById(R.id.view_image_webview)).getLastLoadDataWithBaseURL().data;
	}

	/** Opens a link as Android does: the manifest picks the screen. */
	private <T extends Activity> T link(Class<T> type, String query) {
		String host = type.getSimpleName();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("com.velberio.key.mineral3://" + host + "?" + query));
		// The resolved activity is asserted first, so a manifest filter that points elsewhere
		// fails here rather than opening the wrong screen.
		assertEquals(type.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo.name);
		return open(type, intent);
	}

	@Test
	public void itemListOpensEachItemsDetailAndQuartzsImage() {
		ActivityMainMineral main = startLoaded();
		main.findViewById(R.id.main_item_list_button).performClick();
		idle();
		ActivityItemList list = next(main, ActivityItemList.class, 0);
		assertEquals("Items (11)", title(list));
		ListView rows = (ListView) list.findViewById(R.id.item_list_item_listview);
		assertEquals(11, rows.getAdapter().getCount());

		shadowOf(rows).performItemClick(0);
		ActivityItemDetail calcite = next(list, ActivityItemDetail.class, 0);
		assertEquals("Calcite", title(calcite));
		assertEquals("Cleavage | perfect", row(calcite, R.id.item_detail_listview, 0));
		// Calcite has no image, so its icon is hidden and cannot be tapped.
		assertEquals(View.GONE, calcite.findViewById(R.id.item_detail_icon).getVisibility());

		shadowOf(rows).performItemClick(shadowOf(rows).findIndexOfItemContainingText("Quartz"));
		ActivityItemDetail quartz = next(list, ActivityItemDetail.class, 0);
		assertEquals("Quartz", title(quartz));
		assertEquals(6, ((ListView) quartz.findViewById(R.id.item_detail_listview)).getAdapter().getCount());
		assertEquals("Color | colorless, white, purple, pink", row(quartz, R.id.item_detail_listview, 1));
		assertEquals("Hardness | 7", row(quartz, R.id.item_detail_listview, 3));
		String page = images(quartz, R.id.item_detail_icon, "Quartz");
		// Splitting on "<img " gives one piece more than the number of tags: one tag gives two
		// pieces, hence the minus one.
		assertEquals(1, page.split("<img ").length - 1);
		assertTrue(page.contains("<img src=\"file:///android_asset/img/Io1_1.png\" />"));

		// A list with no image names closes the image view.
		ActivityViewImage.startActivity(quartz, "Quartz", new ArrayList<String>());
		// next returns the screen just started, and isFinishing shows that it closed itself while
		// being created.
		assertTrue(next(quartz, ActivityViewImage.class, 0).isFinishing());
	}

	@Test
	public void itemLinkOpensTheItemAndAnUnknownIdSaysNoItem() {
		startLoaded();
		ActivityItemDetail galena = link(ActivityItemDetail.class, "itemId=5");
		assertEquals("Galena", title(galena));
		assertEquals("Streak | gray", row(galena, R.id.item_detail_listview, 5));

		// An unknown id finishes the screen at once and shows a toast instead of an empty detail.
		assertTrue(link(ActivityItemDetail.class, "itemId=99").isFinishing());
		assertEquals("no item", toast());
	}

	@Test
	public void attributeLinkListsEachItemsValueAndAnUnknownIdSaysNoAttribute() {
		startLoaded();
		ActivityAttributeDetail hardness = link(ActivityAttributeDetail.class, "attrId=1");
		assertEquals("Attribute", title(hardness));
		assertEquals("Hardness", text(hardness, R.id.attr_detail_title_label));
		assertEquals(11, ((ListView) hardness.findViewById(R.id.attr_detail_listview)).getAdapter().getCount());
		// Kyanite holds two hardness values, shown joined by a comma.
		assertEquals("Kyanite | 5, 7", row(hardness, R.id.attr_detail_listview, 5));
		assertTrue(images(hardness, R.id.attr_detail_icon, "Hardness").contains("img/Ao1_1.png"));

		ActivityAttributeDetail streak = link(ActivityAttributeDetail.class, "attrId=6");
		assertEquals("Streak", text(streak, R.id.attr_detail_title_label));
		assertEquals("Hematite | reddish brown", row(streak, R.id.attr_detail_listview, 4));
		assertEquals(View.GONE, streak.findViewById(R.id.attr_detail_icon).getVisibility());

		assertTrue(link(ActivityAttributeDetail.class, "attrId=99").isFinishing());
		assertEquals("no attribute", toast());
	}
}
