package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's legend: the stand-in chart wraps its legend anyway.
 */
public class Legend {

	public void setWordWrapEnabled(boolean enabled) {
	}
}
