package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's y axis: settings only, the stand-in chart draws no axis.
 */
public class YAxis {

	public void setDrawGridLines(boolean enabled) {
	}

	public void setEnabled(boolean enabled) {
	}
}
