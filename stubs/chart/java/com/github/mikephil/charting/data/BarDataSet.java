package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's bar data set: its bars, its label (the legend) and its colour.
 */
public class BarDataSet implements IBarDataSet {

	private final List<BarEntry> mEntries;
	private final String strLabel;
	private int iColor = 0xFF000000;
	private float fBorderWidth = 0f;

	public BarDataSet(List<BarEntry> yVals, String label) {
		mEntries = yVals;
		strLabel = label;
	}

	public void setColor(int color) { iColor = color; }
	public int getColor() { return iColor; }

	public float getBarBorderWidth() { return fBorderWidth; }
	public void setBarBorderWidth(float width) { fBorderWidth = width; }

	/**
	 * These three setters store nothing, unlike MPAndroidChart, which keeps each setting on the
	 * data set.
	 */
	public void setDrawValues(boolean enabled) {
	}

	public void setValueTextColor(int color) {
	}

	public void setValueTypeface(Typeface tf) {
	}

	public String getLabel() { return strLabel; }
	public int getEntryCount() { return mEntries.size(); }
	public BarEntry getEntryForIndex(int i) { return mEntries.get(i); }
}
