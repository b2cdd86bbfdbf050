/*
 * Sends debug lines to Logcat under the tag "key"; String.valueOf turns a null message into
 * "null".
 */
package com.velberio.core;

/**
 * Debug log of the app under one tag.
 */
public class Log {
	private static final String TAG = "key";

	public static void d(String message) {
		android.util.Log.d(TAG, String.valueOf(message));
	}

	public static void d(Throwable e) {
		android.util.Log.d(TAG, String.valueOf(e.getMessage()), e);
	}
}
