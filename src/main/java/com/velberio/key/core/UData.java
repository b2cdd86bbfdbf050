package com.velberio.key.core;

import com.velberio.core.JSONUtil;
import com.velberio.core.Util;

import org.json.JSONObject;

/**
 * Counts of items and attributes. Both must be at least 1 for the data to be usable.
 */
public class UData {
	private long numOfItems;
	private long numOfAttributes;

	public boolean isDataOkay() {
		return (this.numOfItems >= 1 && this.numOfAttributes >= 1);
	}

	/**
	 * The counts are read as int. A parse error leaves the earlier counts, which are 0 on a new
	 * object, so isDataOkay fails.
	 */
	public void parse(String jsonStr) {
		if (Util.isNull(jsonStr))
			return;
		try {
			JSONObject json = new JSONObject(jsonStr.trim());
			this.numOfItems = JSONUtil.getInt(json, "numOfItems");
			this.numOfAttributes = JSONUtil.getInt(json, "numOfAttributes");
		} catch (Exception ex) {
		}
	}

	public long getNumOfItems() {
		return numOfItems;
	}

	public void setNumOfItems(long numOfItems) {
		this.numOfItems = numOfItems;
	}

	public long getNumOfAttributes() {
		return numOfAttributes;
	}

	public void setNumOfAttributes(long numOfAttributes) {
		this.numOfAttributes = numOfAttributes;
	}
}
