package com.evrinex.utility.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout that scrolls its content up by the part the soft keyboard covers, after each layout
 * pass (see KeyboardSelfAdjustLayout$1).
 */
public class KeyboardSelfAdjustLayout extends FrameLayout {
	/**
	 * The window's visible frame, filled in by the layout listener.
	 */
	final Rect visibleFrame = new Rect();

	public KeyboardSelfAdjustLayout(Context context) {
		super(context);
		getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardSelfAdjustLayout$1(this));
	}

	public KeyboardSelfAdjustLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardSelfAdjustLayout$1(this));
	}
}
