/*
 * Imitates MPAndroidChart's BarChart as a plain View that draws the given bars, their values, a
 * legend and the description, and returns the data it was given.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Stand-in for MPAndroidChart's BarChart (not served; a chart is a renderer, not rebuilt): a
 * plain View that draws the bars it is given, their values, a legend of their labels and the
 * description. Only the members the app calls, and getData to read back what it shows.
 */
public class BarChart extends View {

	private BarData mData;
	private final XAxis mXAxis = new XAxis();
	private final YAxis mAxisLeft = new YAxis();
	private final YAxis mAxisRight = new YAxis();
	private final Legend mLegend = new Legend();
	private Description mDescription = new Description();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BarChart(Context context) {
		super(context);
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * These setters ignore their argument here, whereas the library's BarChart stores each setting
	 * and uses it when drawing.
	 */
	public void setMaxVisibleValueCount(int count) {
	}

	public void setPinchZoom(boolean enabled) {
	}

	public void setDrawBarShadow(boolean enabled) {
	}

	public void setDrawGridBackground(boolean enabled) {
	}

	public XAxis getXAxis() { return mXAxis; }
	public YAxis getAxisLeft() { return mAxisLeft; }
	public YAxis getAxisRight() { return mAxisRight; }
	public Legend getLegend() { return mLegend; }
	public Description getDescription() { return mDescription; }

	public void setDescription(Description desc) {
		mDescription = desc;
	}

	public void setData(BarData data) {
		mData = data;
		invalidate();
	}

	public BarData getData() {
		return mData;
	}

	/**
	 * Only redraws here; the library's BarChart animates the bars' heights over the given
	 * duration.
	 */
	public void animateY(int durationMillis) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mData == null) return;
		int count = mData.getDataSets().size();
		float max = 0;
		for (BarDataSet set : mData.getDataSets())
			for (int i = 0; i < set.getEntryCount(); i++) max = Math.max(max, set.getEntryForIndex(i).getY());
		float text = getResources().getDisplayMetrics().density * 10;
		mPaint.setTextSize(text);
		// the legend takes a line for every four labels at the bottom
		float legend = ((count + 3) / 4) * text * 1.5f;
		float top = text * 3, bottom = getHeight() - legend - text;
		float slot = getWidth() / (float) Math.max(1, count);
		for (int s = 0; s < count; s++) {
			BarDataSet set = mData.getDataSets().get(s);
			for (int i = 0; i < set.getEntryCount(); i++) {
				BarEntry entry = set.getEntryForIndex(i);
				float x = entry.getX() * slot;
				float height = max > 0 ? (bottom - top) * entry.getY() / max : 0;
				mPaint.setColor(set.getColor());
				canvas.drawRect(x + slot * 0.15f, bottom - height, x + slot * 0.85f, bottom, mPaint);
				if (entry.getY() > 0) {
					mPaint.setColor(Color.BLACK);
					canvas.drawText(String.valueOf(Math.round(entry.getY())), x + slot * 0.15f, bottom - height - text * 0.3f, mPaint);
				}
			}
			mPaint.setColor(set.getColor());
			float lx = (s % 4) * getWidth() / 4f, ly = bottom + text * 1.5f + (s / 4) * text * 1.5f;
			canvas.drawRect(lx, ly - text, lx + text, ly, mPaint);
			mPaint.setColor(Color.BLACK);
			canvas.drawText(set.getLabel(), lx + text * 1.3f, ly, mPaint);
		}
		if (mDescription.isEnabled()) {
			mPaint.setColor(Color.BLACK);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(mDescription.getText(), Math.min(mDescription.getX(), getWidth()), mDescription.getY() > 0 ? mDescription.getY() : text * 2, mPaint);
			mPaint.setTextAlign(Paint.Align.LEFT);
		}
	}
}
