package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's bar data: the data sets of a chart.
 */
public class BarData {

	private final List<BarDataSet> mDataSets = new ArrayList<BarDataSet>();

	public BarData(IBarDataSet... dataSets) {
		for (IBarDataSet set : dataSets) mDataSets.add((BarDataSet) set);
	}

	/**
	 * Ignored here; MPAndroidChart applies the formatter to each data set.
	 */
	public void setValueFormatter(LargeValueFormatter f) {
	}

	public List<BarDataSet> getDataSets() {
		return mDataSets;
	}
}
