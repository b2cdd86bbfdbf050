/*
 * No setters: Gson fills the fields by reflection, and absent keys stay 0.
 */
package com.velberio.key.core;

/**
 * A numeric range of a value, as Gson reads it from data.txt ({"min": 2.5, "max": 3}).
 */
public class URange {
	private double min;
	private double max;

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}
}
