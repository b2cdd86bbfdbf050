/*
 * Gives WebView.getZoomControls a new empty View on each call, so code that reads the zoom
 * controls gets a non-null view under the test runner.
 */
package com.velberio.key;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Host stand-in: Android's WebView gives its zoom controls as a plain View when zoom is supported;
 * Robolectric's leaves getZoomControls() unshadowed and returns null.
 */
@Implements(WebView.class)
public class ShadowZoomWebView extends ShadowWebView {

	@Implementation
	protected View getZoomControls() {
		return new View(RuntimeEnvironment.getApplication());
	}
}
