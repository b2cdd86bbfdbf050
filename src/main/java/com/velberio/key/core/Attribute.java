/*
 * Builds an attribute from a JSON string and turns stored numeric values into display text. parse
 * fills the shared fields through UBase.parseBase, then the type code, the state list, the range,
 * the unit and the value. getStateLabel treats a value as a one-based state number, looks it up in
 * the zero-based list through getStateCheck, and falls back to the number as text when the type is
 * not multi-state or no state sits at that position.
 */
package com.velberio.key.core;

import com.velberio.core.JSONUtil;
import com.velberio.core.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Attribute extends UBase {
	// type: Unknown = 1, Text = 2, IntegerNumeric = 3, RealNumeric = 4,
	// OrderedMultiState = 5, UnorderedMultiState = 6
	private int type;
	/**
	 * On a new object this stays null when the JSON has no "states" or an empty array, so callers
	 * must check for null.
	 */
	private List<String> stateList;
	private double min;
	private double max;
	private String unit;
	private String value; 

	public void parse(String jsonStr) {
		if (Util.isNull(jsonStr))
			return;
		// Any exception is swallowed, including a ClassCastException from a non-string entry in
		// "states". Fields set before the failure keep their new values and later ones keep their
		// old values.
		try {
			JSONObject json = new JSONObject(jsonStr.trim());
			parseBase(json);
			this.type = JSONUtil.getInt(json, "type");
			JSONArray states = JSONUtil.getArray(json, "states");
			if (states != null && states.length() > 0) {
				this.stateList = new ArrayList<String>();
				for (int i = 0; i < states.length(); i++) {
					String value = Util.trim((String) states.get(i));
					// Entries that Util.isNotNull rejects are dropped, which moves every later
					// state down one index, and getStateLabel depends on those indexes.
					if (Util.isNotNull(value)) {
						stateList.add(value);
					}
				}
			}
			this.min = JSONUtil.getDouble(json, "min");
			this.max = JSONUtil.getDouble(json, "max");
			this.unit = JSONUtil.getString(json, "unit");
			this.value = JSONUtil.getString(json, "value");
		} catch (Exception ex) {
		}
	}

	public boolean isMultiState() {
		return isMultiState(type);
	}

	public List<String> getStateList() {
		return stateList;
	}

	// 多狀態時 value 由1開始, 對應 stateList 的 index (value-1)
	public String getStateLabel(long value) {
		String label = null;
		if (isMultiState()) {
			// Example: value 3 gives index 2, the third state. Value 0 gives index -1, which
			// getStateCheck rejects, so the label becomes "0".
			label = getStateCheck((int) (value-1));
		}
		if (Util.isNull(label))
			label = String.valueOf(value);
		return label;
	}

	// 最小值由0開始
	public String getStateCheck(int index) {
		// A null list or an out-of-range index returns null, so getStateLabel can fall back to the
		// number.
		if (stateList != null && index >= 0 && index < stateList.size()) {
			return stateList.get(index);
		}
		return null;
	}

	/**
	 * Only codes 5 and 6 count as multi-state.
	 */
	public static boolean isMultiState(int type) {
		return (Setting.ATTRIBUTE_TYPE_OrderedMultiState == type || Setting.ATTRIBUTE_TYPE_UnorderedMultiState == type);
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setStateList(List<String> stateList) {
		this.stateList = stateList;
	}

	public double getMin() {
		return min;
	}

	public void setMin(double min) {
		this.min = min;
	}

	public double getMax() {
		return max;
	}

	public void setMax(double max) {
		this.max = max;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
