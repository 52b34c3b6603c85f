/*
 * Feeds every touch on a view to a GestureDetector and maps flings to one of four swipe hooks and
 * taps to a click hook. A fling counts as horizontal or vertical by its larger axis and must cover
 * at least 100 pixels at 100 pixels per second along that axis. The hooks do nothing, so
 * subclasses override the ones they need.
 */
package ah.ecocktail.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns the touches on a view into swipes in four directions and single taps.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

	/**
	 * Minimum distance in pixels along the dominant axis, with SWIPE_VELOCITY in pixels per
	 * second.
	 */
	private static final int SWIPE_DISTANCE = 100;
	private static final int SWIPE_VELOCITY = 100;

	private final GestureDetector gestureDetector;

	public OnSwipeTouchListener(Context ctx) {
		gestureDetector = new GestureDetector(ctx, new GestureListener());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Claiming the down event lets the detector keep following the gesture and later
			// report the fling or tap.
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			onSingleClick();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Without the starting event no distance can be measured, so the fling is ignored.
			if (e1 == null) return false;
			float diffX = e2.getX() - e1.getX();
			float diffY = e2.getY() - e1.getY();
			// For diffX -150, diffY 40 and velocityX -800, the move is horizontal, passes both
			// limits and calls onSwipeLeft; a diffX of -80 would be ignored.
			if (Math.abs(diffX) > Math.abs(diffY)) {
				if (Math.abs(diffX) < SWIPE_DISTANCE || Math.abs(velocityX) < SWIPE_VELOCITY) return false;
				if (diffX > 0) onSwipeRight(); else onSwipeLeft();
			} else {
				if (Math.abs(diffY) < SWIPE_DISTANCE || Math.abs(velocityY) < SWIPE_VELOCITY) return false;
				if (diffY > 0) onSwipeDown(); else onSwipeUp();
			}
			return true;
		}
	}

	/**
	 * Empty hooks for subclasses to override.
	 */
	public void onSwipeRight() {
	}

	public void onSwipeLeft() {
	}

	public void onSwipeUp() {
	}

	public void onSwipeDown() {
	}

	public void onSingleClick() {
	}
}
