package android.support.wearable.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * Stand-in for the wearable support library's WatchViewStub (not served): when it is attached it
 * inflates its round or rect layout (app:roundLayout, app:rectLayout) by the screen's shape and
 * tells its listener once.
 */
public class WatchViewStub extends FrameLayout {

	public interface OnLayoutInflatedListener {
		void onLayoutInflated(WatchViewStub stub);
	}

	private final int mRectLayout;
	private final int mRoundLayout;
	private OnLayoutInflatedListener mListener;
	private boolean bInflated = false;

	public WatchViewStub(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, android.support.wearable.R.styleable.WatchViewStub);
		mRectLayout = a.getResourceId(android.support.wearable.R.styleable.WatchViewStub_rectLayout, 0);
		mRoundLayout = a.getResourceId(android.support.wearable.R.styleable.WatchViewStub_roundLayout, 0);
		a.recycle();
	}

	public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
		mListener = listener;
		if (bInflated && listener != null) listener.onLayoutInflated(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (bInflated) return;
		boolean round = getResources().getConfiguration().isScreenRound();
		LayoutInflater.from(getContext()).inflate(round && mRoundLayout != 0 ? mRoundLayout : mRectLayout, this, true);
		bInflated = true;
		if (mListener != null) mListener.onLayoutInflated(this);
	}
}
