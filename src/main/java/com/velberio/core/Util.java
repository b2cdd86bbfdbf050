/*
 * Static helpers that turn missing or malformed input into a neutral value instead of an
 * exception: blank strings count as null, unparsable numbers become 0, and dates go to and from
 * DATE_FORMAT with Locale.US so digits and names do not change with the device locale.
 */
package com.velberio.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Null-safe string, number and date helpers.
 */
public class Util {
	/**
	 * The stored form of a date; it sorts as text in time order.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Null, empty and blank strings count as null.
	 */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotNull(String str) {
		return !isNull(str);
	}

	/**
	 * 0 for anything that is not a whole number.
	 */
	public static int toInt(String str) {
		try {
			// trim lets " 42 " parse as 42; a null str throws inside the try and so also returns
			// 0.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static long toLong(String str) {
		try {
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static double toDouble(String str) {
		try {
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static String trim(String str) {
		return str == null ? null : str.trim();
	}

	public static String toLower(String str) {
		return str == null ? null : str.toLowerCase(Locale.getDefault());
	}

	public static String nullToNone(String str) {
		return str == null ? "" : str;
	}

	/**
	 * Reads what formatDate(Date) writes; null when it can't.
	 */
	public static Date toDate(String str) {
		try {
			// A new SimpleDateFormat is made on each call, so no formatter is shared between
			// threads.
			return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String formatDate(Date date) {
		return formatDate(date, DATE_FORMAT);
	}

	public static String formatDate(Date date, String format) {
		return new SimpleDateFormat(format, Locale.US).format(date);
	}
}
