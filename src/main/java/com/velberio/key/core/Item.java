/*
 * Adds a second name to a UBase record. getNameCheck returns that name only when the global
 * Setting.Language_Other flag is on and the name passes Util.isNotNull, and otherwise returns the
 * base name; parse fills only the base fields.
 */
package com.velberio.key.core;

import com.velberio.core.Util;

import org.json.JSONObject;

public class Item extends UBase {
	private String nameOther;

	public String getNameCheck() {
		return (Setting.Language_Other && Util.isNotNull(nameOther)) ? nameOther : getName();
	}

	public Item() {
		super();
	}

	public void parse(String jsonStr) {
		if (Util.isNull(jsonStr))
			return;
		try {
			JSONObject json = new JSONObject(jsonStr.trim());
			parseBase(json);
		} catch (Exception ex) {
		}
	}

	public String getNameOther() {
		return nameOther;
	}

	public void setNameOther(String nameOther) {
		this.nameOther = nameOther;
	}
}
