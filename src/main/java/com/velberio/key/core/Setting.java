/*
 * Holds app-wide constants and static mutable settings, plus helpers used around them. The helpers
 * read the build type from a string resource, join ids into comma lists, parse "a-b" ranges,
 * convert string lists to and from JSON with Gson, and load Drawables from assets or files.
 * Language_Other and BLANKS are static fields that every caller shares. A change to either one
 * affects Item.getNameCheck and Question.getSentence everywhere.
 */
package com.velberio.key.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.velberio.core.Log;
import com.velberio.core.SettingBase;
import com.velberio.core.Util;
import com.velberio.key.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

public class Setting extends SettingBase {
	public static final String IMAGE_FILE_NAME_ITEM = "I";
	public static final String IMAGE_FILE_NAME_ATTR = "A";
	
	public static final String IMAGE_FILE_NAME_ORIGINAL = "o";
	public static final String IMAGE_FILE_NAME_MEDIUM = "m";
	public static final String IMAGE_FILE_NAME_SMALL = "s";

	public static final int NUM_OF_ANSWER = 5;
	public static final int NUM_OF_INIT_QUESTION = 10;
	public static final int QUIZ_NUM_OF_QUESTION = 10;
	
	public static final int QUESTION_FIELD_ITEM = 1;
	public static final int QUESTION_FIELD_VALUE = 2;
	
	/**
	 * These codes are matched against Question.type, and Question.getTitle treats any other code
	 * as select.
	 */
	public static final int QUESTION_TYPE_SELECT = 1;
	public static final int QUESTION_TYPE_BLANK = 2;
	public static final int QUESTION_TYPE_TRUE_FALSE = 3;
	
	public static final int VALUE_false = 0;
	public static final int VALUE_true = 1;

	// type: Unknown = 1, Text = 2, IntegerNumeric = 3, RealNumeric = 4,
	// OrderedMultiState = 5, UnorderedMultiState = 6
	public static final int ATTRIBUTE_TYPE_Unknown = 1;
	public static final int ATTRIBUTE_TYPE_Text = 2;
	public static final int ATTRIBUTE_TYPE_IntegerNumeric = 3;
	public static final int ATTRIBUTE_TYPE_RealNumeric = 4;
	public static final int ATTRIBUTE_TYPE_OrderedMultiState = 5;
	public static final int ATTRIBUTE_TYPE_UnorderedMultiState = 6;
	

	public static final int MODE_TAKE_QUESTION = 1;
	public static final int MODE_TAKE_QUIZ = 2;
	public static final int MODE_REVIEW_QUIZ = 3;
	
	public static boolean IS_CHECK_ORIGINAL_IMAGE_EXIST = false;
	
	/**
	 * Both checks read the same resource, so a value other than "1" or "2" makes both return
	 * false.
	 */
	public static boolean isFreeVersion(Context mContext) {
		return "1".equals(mContext.getString(R.string.app_type));
	}
	
	public static boolean isPaidVersion(Context mContext) {
		return "2".equals(mContext.getString(R.string.app_type));
	}
	
	public static boolean Language_Other = false;
	public static String Language_Item_Other = "name_cn";
	public static String Language_Attribute_Other = "name_cn";
	public static String Language_State_Other = "label_cn";
	
	/**
	 * An underlined run of non-breaking spaces that Question.getSentence shows in place of a
	 * hidden item or value.
	 */
	public static String BLANKS = "<u>&nbsp; &nbsp; &nbsp; &nbsp; &nbsp;</u>";
	
	public static String PREF_KEY_is_data_loaded = "is_data_loaded";
	public static String PREF_KEY_quiz_num_of_question = "quiz_num_of_question";
	public static String PREF_KEY_is_key_help_displayed = "is_key_help_displayed";
	
	public static String PREF_KEY_item_is_all = "item_is_all";
	public static String PREF_KEY_item_selected_ids = "item_selected_ids";
	
	public static String PREF_KEY_attr_is_all = "attr_is_all";
	public static String PREF_KEY_attr_selected_ids = "attr_selected_ids";
	
	public static String PREF_KEY_play_sound = "play_sound";
	
	/**
	 * Example: item 12 and attribute 3 give "12_3".
	 */
	public static String toKey(long item, long attribute) {
		return item + "_" + attribute;
	}

	public static String getDatasetPathImage() {
		return "img/";
	}
	
	public static int booleanToInt(boolean v) {
		return v ? 1 : 0;
	}
	
	public static boolean intToBoolean(int v) {
		return v == 1;
	}
	
	public static Object doubleToInt(double value) {
		// Whole values come back as a boxed Integer so they print without ".0": 3.0 gives 3, while
		// 3.5 stays 3.5. A value past the int range is capped by the cast.
		if (Math.floor(value) == value) {
			return (int) value;
		} else {
			return value;
		}
	}

	/**
	 * This helper and the two after it join values with commas in list order: ids 4 and 9 give
	 * "4,9", and an empty list gives "". A null list throws NullPointerException.
	 */
	public static String toWhereIds(List<? extends UBase> list) {
		String t = "";
		int cnt = 0;
		for (UBase l : list) {
			if (cnt > 0) {
				t += ",";
			}
			t += l.getId();
			cnt++;
		}
		return t;
	}
	
	public static String toItemIds(List<Answer> list) {
		String t = "";
		int cnt = 0;
		for (Answer l : list) {
			if (cnt > 0) {
				t += ",";
			}
			t += l.getItemId();
			cnt++;
		}
		return t;
	}

	public static String toWhereIdStr(List<?> list) {
		String t = "";
		int cnt = 0;
		for (Object l : list) {
			if (cnt > 0) {
				t += ",";
			}
			t += l.toString();
			cnt++;
		}
		return t;
	}

	// 數值範圍: a-b
	public static double[] parseMinMax(String str) {
		// indexOf > 0 needs a dash after the first character, so "-5" is not read as a range.
		// split drops trailing empty parts, so "5-" yields one part and returns null. "1-2-3"
		// yields three parts and also returns null. The pair is returned only when min >= 0 or max
		// > 0.
		if (str.indexOf("-") > 0) {
			String[] ws = str.split("-");
			if (ws != null && ws.length == 2) {
				double min = Util.toDouble(ws[0]);
				double max = Util.toDouble(ws[1]);
				if (min >= 0 || max > 0) {
					return new double[] { min, max };
				}
			}
		}
		return null;
	}

	public static List<String> getList(Context context, String key) {
		String jsonStr = getString(context, key);
		return Setting.toListOfString(jsonStr);
	}
	
	/**
	 * Input that Util.isNull rejects gives null. Otherwise Gson parses a JSON array of strings and
	 * throws its own exception on malformed JSON.
	 */
	public static List<String> toListOfString(String jsonStr) {
		List<String> value;
		if (Util.isNull(jsonStr)) {
			value = null;
		} else {
			Gson gson = new Gson();
			Type collectionType = new TypeToken<List<String>>() {}.getType();
			value = gson.fromJson(jsonStr, collectionType);			
		}
		return value;
	}
	
	public static String toJsonString(List<String> list) {
		String s = "";
		// A null or empty list gives the empty string, not "[]".
		if (list != null && list.size() >= 1) {
			Gson gson = new Gson();
			s = Util.nullToNone(gson.toJson(list));
		}
		return s;
	}
	
	/**
	 * Reads from "img/" under the app's assets. An IOException is logged and null is returned.
	 */
	public static Drawable getImageFromAsset(Activity activity, String fileName) {
		Drawable drawable = null;

		String path = getDatasetPathImage() + fileName;
		try {
			InputStream is = activity.getAssets().open(path);
			drawable = Drawable.createFromStream(is, null);
			is.close();
		} catch (IOException ex) {
			Log.d(ex);
		}
		return drawable;
	}
	
	/**
	 * Catches every exception, logs it and returns null, so callers must handle a missing
	 * Drawable.
	 */
	public static Drawable getDrawableFile(File file) {
		Drawable drawable = null;
		InputStream is;
		try {
		    is = new FileInputStream(file);
		    drawable = Drawable.createFromStream(is, file.getName()); 
		    is.close();
		} catch (Exception ex) {
			Log.d(ex);
		}
		return drawable;
	}
}
