/*
 * Plain holder that links an item id and an attribute id to a long value. toString formats all
 * three fields for logging.
 */
package com.velberio.key.core;

public class ItemValue {
	private long itemId;
	private long attrId;
	private long value;
	@Override
	public String toString() {
		return "answer, itemId: " + itemId + ", attrId: " + attrId + ", value: " + value;
	}
	public long getItemId() {
		return itemId;
	}
	public void setItemId(long itemId) {
		this.itemId = itemId;
	}
	public long getAttrId() {
		return attrId;
	}
	public void setAttrId(long attrId) {
		this.attrId = attrId;
	}
	public long getValue() {
		return value;
	}
	public void setValue(long value) {
		this.value = value;
	}
}
