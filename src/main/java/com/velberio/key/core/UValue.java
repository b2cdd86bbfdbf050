/*
 * The set is created on the first addInt, so getSet returns null until then. Adding the same int
 * again stores it only once, because the collection is a HashSet.
 */
package com.velberio.key.core;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds a text, a range and a set of ints.
 */
public class UValue {
	private String text;
	private URange range;
	private Set<Integer> set;
	
	public void addInt(int value) {
		if (set == null) {
			set = new HashSet<Integer>();
		}
		set.add(value);
	}

	@Override
	public String toString() {
		// Unset parts print as "null", and the set's order follows the HashSet.
		return range + "," + set + ", " + text;
	}

	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public URange getRange() {
		return range;
	}
	public void setRange(URange range) {
		this.range = range;
	}
	public Set<Integer> getSet() {
		return set;
	}
	public void setSet(Set<Integer> set) {
		this.set = set;
	}
}
