package com.github.mikephil.charting.formatter;

/**
 * Stand-in for MPAndroidChart's value formatter: the stand-in chart writes whole numbers.
 */
public class LargeValueFormatter {
}
