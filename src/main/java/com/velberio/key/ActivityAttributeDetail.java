/*
 * Shows one attribute with its name as the label, an optional medium image that opens the image
 * viewer when tapped, and a list of items with their values for it. The attribute id comes from
 * the launching intent, either as an extra or as a URI query parameter. If no attribute matches, a
 * message is shown and the screen closes. Rows come from ActivityAttributeDetailAdapter, which is
 * attached to the list first and then given its cursor.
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
import com.velberio.key.core.Attribute;
import com.velberio.key.core.Setting;
import com.velberio.key.db.DBAttribute;

public class ActivityAttributeDetail extends ActivityKeyBase {

	private Attribute attr;

	private ImageView mIcon;
	private ActivityAttributeDetailAdapter mRowAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initCustomTitle(R.layout.attribute_detail);

		long attrId = 0;
		Intent intent = getIntent();
		if (intent != null) {
			attrId = intent.getLongExtra("attrId", 0);

			// The data URI is read only when the extra is absent or below 1, so an explicit attrId
			// extra takes precedence over a query parameter.
			if (attrId < 1 && intent.getData() != null) {
				attrId = Util.toLong(intent.getData().getQueryParameter("attrId"));
			}
		}

		DBAttribute dbAttr = DBAttribute.getInstance();
		attr = dbAttr.findById(this, attrId);
		// finish() does not end onCreate, so all view setup sits in the else branch to keep it
		// away from a null attribute.
		if (attr == null) {
			showMessage("no attribute");
			finish();

		} else {

			setCustomTitle(R.string.attribute);
			setTextView(R.id.attr_detail_title_label, attr.getName());

			mIcon = (ImageView) findViewById(R.id.attr_detail_icon);
			mIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityViewImage.startActivity(ActivityAttributeDetail.this, attr);
				}
			});

			mRowAdapter = new ActivityAttributeDetailAdapter(this, attr);
			ListView mListView = (ListView) findViewById(R.id.attr_detail_listview);
			mListView.setAdapter(mRowAdapter);

			// The adapter was built with no cursor; createCursor runs the query and swaps the
			// result in.
			mRowAdapter.createCursor();
			mRowAdapter.notifyDataSetChanged();

			updateIcon();
		}
	}

	/**
	 * The icon is shown only if the attribute has at least one image, a medium file name can be
	 * built for image 1, and that asset loads as a drawable. Any failed step leaves the view GONE.
	 */
	private void updateIcon() {
		if (attr.getNumOfImages() < 1) {
			mIcon.setVisibility(View.GONE);
		} else {
			String fileName = Attribute.getImageMedium(attr.getId(), Setting.IMAGE_FILE_NAME_ATTR, 1);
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
	 * Starts for a result, so the caller's onActivityResult receives requestCode when this screen
	 * closes.
	 */
	public static void startActivity(Activity activity, long id, int requestCode) {
		Intent intent = new Intent(activity, ActivityAttributeDetail.class);
		intent.putExtra("attrId", id);
		activity.startActivityForResult(intent, requestCode);
	}

}
