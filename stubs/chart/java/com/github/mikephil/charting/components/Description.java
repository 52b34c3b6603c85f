package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's chart description: a text at a position (its right end).
 */
public class Description {

	private boolean bEnabled = true;
	private float fX, fY;
	private String strText = "";

	public void setEnabled(boolean enabled) { bEnabled = enabled; }
	public boolean isEnabled() { return bEnabled; }

	public void setPosition(float x, float y) {
		fX = x;
		fY = y;
	}

	public float getX() { return fX; }
	public float getY() { return fY; }

	public void setText(String text) { strText = text; }
	public String getText() { return strText; }
}
