/*
 * Turns gestures from a FormCarousel's detector into carousel actions: a confirmed tap inside the
 * centred item fires the carousel's tap handler, a horizontal fling faster than 900 pixels per
 * second steps the selection by one, and a drag scrolls the carousel directly.
 */
package com.evrinex.Sculpt.startform;

import android.view.GestureDetector;
import android.view.MotionEvent;

class CarouselGestureListener extends GestureDetector.SimpleOnGestureListener {
	final FormCarousel carousel;
	
	CarouselGestureListener(FormCarousel carousel) {
		this.carousel = carousel;
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (carousel.bounds.contains((int) e.getX(), (int) e.getY())) {
			carousel.performTap();
		}
		
		return true;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		// Claiming the down event is what lets the detector deliver the later scroll, fling and
		// tap callbacks for this gesture.
		return true;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		boolean processed = false;
		
		if (Math.abs(velocityX) > 900) {
			// A leftward fling has negative velocity and moves to the next item.
			boolean next = velocityX < 0;
			carousel.moveSelection(next);
			processed = true;
		}
		
		// Returning false for a slow fling lets FormCarousel.onTouchEvent snap to the nearest item
		// on the lift.
		return processed;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		carousel.scrollBy((int) distanceX, 0);
		return super.onScroll(e1, e2, distanceX, distanceY);
	}	
}
