package com.evrinex.gallery.assetcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds the GL view on the asset screen. Touches also go to a gesture detector, when one is set,
 * before the views inside get them.
 */
public class GLViewContainer extends FrameLayout {
	private GestureDetector gestureDetector;

	public GLViewContainer(Context context) {
		super(context);
	}

	public GLViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector != null)
			gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
