/*
 * Displays one or more bundled asset images, stacked vertically in a WebView under a custom title.
 * Callers either pass file names directly or pass an object whose numbered images are turned into
 * asset names. An original image that is checked and not found is replaced by its medium one.
 * onCreate reads the title and name list from the intent extras, writes a small HTML page with one
 * img tag per name pointing into the assets' img folder, and loads it.
 */
package com.velberio.key;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.velberio.core.Log;
import com.velberio.core.Util;
import com.velberio.key.core.Item;
import com.velberio.key.core.Setting;
import com.velberio.key.core.UBase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class ActivityViewImage extends ActivityKeyBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initCustomTitle(R.layout.view_image);

		String title = null;

		List<String> data = null;

		Intent intent = getIntent();
		if (intent != null) {
			title = intent.getStringExtra("title");
			data = intent.getStringArrayListExtra("data");
		}

		// Without at least one name there is nothing to show, so the screen closes at once.
		if (data == null || data.size() < 1) {
			Log.d("no data");
			finish();
			return;
		}

		setCustomTitle(title);

		final WebView mWebView = (WebView) findViewById(R.id.view_image_webview);

		WebSettings mWebSetting = mWebView.getSettings();

		mWebSetting.setJavaScriptEnabled(true);

		// The WebView's zoom controls are attached to the bottom of the window's content frame,
		// then hidden.
		FrameLayout mContentView = (FrameLayout) getWindow().getDecorView()
				.findViewById(android.R.id.content);

		View zoom = mWebView.getZoomControls();
		mContentView.addView(zoom, ZOOM_PARAMS);
		zoom.setVisibility(View.GONE);

		// The client's overrides are empty, but installing a client at all keeps page loads inside
		// this WebView instead of handing them to a browser.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}

		});

		String html = "";
		html += "<html>";

		html += "<body><center>";

		int cnt = 0;

		for (String f : data) {

			if (!Util.isNull(f)) {

				// Two line breaks go only between images, so a single image gets none; names
				// rejected by Util.isNull are skipped and not counted.
				if (cnt > 0)
					html += "<br/><br/>";

				html += "<img src=\"file:///android_asset/img/" + f + "\" />";

				cnt++;
			}
		}

		html += "</center>";

		html += "<br/><br/><br/><br/>";
		html += "</body>";

		html += "</html>";

		mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", "");

	}

	private static final FrameLayout.LayoutParams ZOOM_PARAMS = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

	public static void startActivity(Activity activity, String title,
			List<String> data) {
		Intent intent = new Intent(activity, ActivityViewImage.class);
		intent.putExtra("title", title);
		intent.putStringArrayListExtra("data",
				(ArrayList<String>) data);
		activity.startActivityForResult(intent, 0);

	}

	public static void startActivity(Activity activity, UBase obj) {

		if (obj.getNumOfImages() >= 1) {

			String type = Setting.IMAGE_FILE_NAME_ATTR;

			if (obj instanceof Item) {
				type = Setting.IMAGE_FILE_NAME_ITEM;
			}

			List<String> fileNames = new ArrayList<String>();

			// Image numbers run from 1 to getNumOfImages inclusive, so an object with three images
			// yields names for images 1, 2 and 3.
			for (int i = 1; i <= obj.getNumOfImages(); i++) {

				String fileName = UBase.getImageOriginal(obj.getId(), type, i);

				if (Setting.IS_CHECK_ORIGINAL_IMAGE_EXIST) {

					if (!isAssetFileExists(activity, fileName)) {
						// if not exists use medium image
						fileName = UBase.getImageMedium(obj.getId(), type, i);
					}

				}

				fileNames.add(fileName);
			}

			startActivity(activity, obj.getName(), fileNames);

		}

	}

	public static boolean isAssetFileExists(Activity a, String fileName) {

		boolean ret = false;
		try {

			AssetFileDescriptor afd = a.getAssets().openFd("img" + File.separator + fileName);

			// A file counts as present only when the descriptor reports a positive length; an
			// IOException from openFd leaves the result false.
			if (afd.getLength() > 0)
				ret = true;
			afd.close();

		} catch (IOException e) {
			Log.d(e);
		}

		return (ret);

	}

}
