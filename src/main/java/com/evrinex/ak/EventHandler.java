/*
 * Touch handling for a view; the result tells whether the event was consumed.
 */
package com.evrinex.ak;

import android.view.MotionEvent;

public interface EventHandler
{
	boolean onTouchEvent(MotionEvent event);
}
