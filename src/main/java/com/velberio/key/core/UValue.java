package com.velberio.key.core;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds a text, a range and a set of ints. The accessors T, R and S map to these fields.
 */
public class UValue {
	private String text;
	private URange range;
	private Set<Integer> set;
	
	/**
	 * The set is created on the first add, and duplicate values collapse.
	 */
	public void addInt(int value) {
		if (set == null) {
			set = new HashSet<Integer>();
		}
		set.add(value);
	}

	@Override
	public String toString() {
		return range + "," + set + ", " + text;
	}

	public String getT() {
		return text;
	}
	public void setT(String t) {
		this.text = t;
	}
	public URange getR() {
		return range;
	}
	public void setR(URange r) {
		this.range = r;
	}
	public Set<Integer> getS() {
		return set;
	}
	public void setS(Set<Integer> s) {
		this.set = s;
	}
}
