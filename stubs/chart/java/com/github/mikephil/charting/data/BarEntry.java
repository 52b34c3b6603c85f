package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's bar entry: a bar at x with the value y.
 */
public class BarEntry {

	private final float fX, fY;

	public BarEntry(float x, float y) {
		fX = x;
		fY = y;
	}

	public float getX() { return fX; }
	public float getY() { return fY; }
}
