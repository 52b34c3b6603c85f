package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's x axis: settings only, the stand-in chart draws no axis.
 */
public class XAxis {

	public enum XAxisPosition { BOTTOM }

	public void setPosition(XAxisPosition pos) {
	}

	public void setDrawGridLines(boolean enabled) {
	}

	public void setDrawLabels(boolean enabled) {
	}
}
