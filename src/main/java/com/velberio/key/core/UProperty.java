/*
 * Process-wide static key/value store backed by java.util.Properties. set ignores values that
 * Util.isNull rejects, so an existing entry cannot be cleared through it. init replaces the whole
 * store, and get casts each stored value to String.
 */
package com.velberio.key.core;

import com.velberio.core.Util;

import java.util.Properties;

public class UProperty {
	private static Properties properties = new Properties(); // <String, String>

	public static Object getProperty(String key) {
		return properties.get(key);
	}

	public static void set(String key, String value) {
		if (!Util.isNull(value)) {
			properties.put(key, value);
		}
	}

	public static String get(String key, String defaultValue) {
		String value = (String) properties.get(key);
		if (!Util.isNull(value)) {
			return value;
		}
		return defaultValue;
	}
	
	public static void init() {
		properties = new Properties(); // <String, String>
	}
}
