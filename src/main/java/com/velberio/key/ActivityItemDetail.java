/*
 * Shows one item with a title, an optional medium image that opens the image viewer, and a list of
 * detail rows from ActivityItemDetailAdapter. The item id comes from an itemId extra or, failing
 * that, a query parameter on the intent's data URI. If no item is found, a message is shown and
 * the screen closes. The icon is set before the adapter is built, and the adapter gets its cursor
 * after it is attached to the list.
 */
package com.velberio.key;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.velberio.core.Util;
import com.velberio.key.core.Item;
import com.velberio.key.core.Setting;
import com.velberio.key.db.DBItem;

public class ActivityItemDetail extends ActivityKeyBase {

	private Item item;

	private ImageView mIcon;
	private ActivityItemDetailAdapter mRowAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initCustomTitle(R.layout.item_detail);

		long itemId = 0;
		Intent intent = getIntent();
		if (intent != null) {
			itemId = intent.getLongExtra("itemId", 0);

			// The URI parameter is used only when the extra is absent or below 1, so an explicit
			// extra wins.
			if (itemId < 1 && intent.getData() != null) {
				itemId = Util.toLong(intent.getData().getQueryParameter("itemId"));
			}
		}

		DBItem dbItem = DBItem.getInstance();
		item = dbItem.findById(this, itemId);

		// finish() does not return from onCreate, so setup stays in the else branch away from a
		// null item.
		if (item == null) {
			showMessage("no item");
			finish();

		} else {

			// The title is "other-language name (name)" when the other-language setting is on and
			// an other name exists. Otherwise it is the plain name.
			if (Setting.Language_Other && Util.isNotNull(item.getNameOther())) {
				setCustomTitle(item.getNameOther() + " (" + item.getName() + ")");

			} else {
				setCustomTitle(item.getName());
			}

			mIcon = (ImageView) findViewById(R.id.item_detail_icon);
			mIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityViewImage.startActivity(ActivityItemDetail.this, item);
				}
			});

			updateIcon();

			mRowAdapter = new ActivityItemDetailAdapter(this, item);
			ListView mListView = (ListView) findViewById(R.id.item_detail_listview);
			mListView.setAdapter(mRowAdapter);

			// The adapter starts without a cursor; createCursor queries and installs it.
			mRowAdapter.createCursor();
			mRowAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The icon shows only when the item has images, a medium name for image 1 can be built, and
	 * the asset loads. Any failure leaves it GONE.
	 */
	private void updateIcon() {
		if (item.getNumOfImages() < 1) {
			mIcon.setVisibility(View.GONE);
		} else {
			String fileName = Item.getImageMedium(item.getId(), Setting.IMAGE_FILE_NAME_ITEM, 1);
			if (Util.isNull(fileName)) {
				mIcon.setVisibility(View.GONE);

			} else {

				Drawable d = Setting.getImageFromAsset(this, fileName);
				if (d != null) {
					mIcon.setImageDrawable(d);
					mIcon.setVisibility(View.VISIBLE);

				} else {
					mIcon.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Started for a result so requestCode reaches the caller's onActivityResult when this screen
	 * closes.
	 */
	public static void startActivity(Activity activity, long itemId, int requestCode) {
		Intent intent = new Intent(activity, ActivityItemDetail.class);
		intent.putExtra("itemId", itemId);
		activity.startActivityForResult(intent, requestCode);
	}

}
