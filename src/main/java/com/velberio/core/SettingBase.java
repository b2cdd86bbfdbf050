/*
 * Static wrappers over the default SharedPreferences of a Context: each getter fetches the
 * preferences anew and supplies a fixed default, and each setter opens an editor, writes one key
 * and commits.
 */
package com.velberio.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the default shared preferences, the ones the settings screen writes.
 */
public class SettingBase {

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * 0 when the key is absent.
	 */
	public static int getInt(Context context, String key) {
		return getPreferences(context).getInt(key, 0);
	}

	/**
	 * False when the key is absent.
	 */
	public static boolean getBoolean(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	/**
	 * Null when the key is absent.
	 */
	public static String getString(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	public static void set(Context context, String key, int value) {
		// commit writes synchronously, so a value set here can be read at once by the next get,
		// which ActivityBase.isFirstTimeAppRun relies on.
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static void set(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static void set(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}
}
