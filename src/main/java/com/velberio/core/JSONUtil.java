/*
 * Static readers over org.json that never throw for a missing key; the numeric ones fall back to
 * 0, so a stored 0 and an absent key read the same.
 */
package com.velberio.core;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a key that may be absent: 0, null or an empty array stand for it.
 */
public class JSONUtil {

	public static int getInt(JSONObject json, String key) {
		return json.optInt(key, 0);
	}

	public static long getLong(JSONObject json, String key) {
		return json.optLong(key, 0);
	}

	public static double getDouble(JSONObject json, String key) {
		return json.optDouble(key, 0);
	}

	public static String getString(JSONObject json, String key) {
		// A JSON null also gives null.
		return json.isNull(key) ? null : json.optString(key, null);
	}

	public static JSONArray getArray(JSONObject json, String key) {
		return json.optJSONArray(key);
	}
}
