/*
 * Plain bean tying a label to one numbered value of the attribute whose id it holds; no checks are
 * made on the value.
 */
package com.velberio.key.core;

/**
 * One state of a multi-state attribute: its 1-based value and its label.
 */
public class State {
	private long attributeId;
	private int value;
	private String label;

	public long getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(long attributeId) {
		this.attributeId = attributeId;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
