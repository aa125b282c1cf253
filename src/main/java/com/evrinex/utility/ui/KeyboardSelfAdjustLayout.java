/*
 * Each constructor registers a global-layout listener that, after every layout pass, reads the
 * window's visible frame and scrolls the layout up by the screen height minus the layout's top in
 * the window and the visible height.
 */
package com.evrinex.utility.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.evrinex.utility.ConfigHelper;

/**
 * A layout that scrolls its content up by the part the soft keyboard covers, after each layout
 * pass (see KeyboardScrollListener).
 */
public class KeyboardSelfAdjustLayout extends FrameLayout {
	/**
	 * The window's visible frame, filled in by the layout listener.
	 */
	final Rect visibleFrame = new Rect();

	public KeyboardSelfAdjustLayout(Context context) {
		super(context);
		getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardScrollListener(this));
	}

	public KeyboardSelfAdjustLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardScrollListener(this));
	}

	private static class KeyboardScrollListener implements ViewTreeObserver.OnGlobalLayoutListener {
		final KeyboardSelfAdjustLayout layout;

		KeyboardScrollListener(KeyboardSelfAdjustLayout layout) {
			this.layout = layout;
		}

		@Override
		public void onGlobalLayout() {
			// With a context that is not an Activity, such as a wrapper, no scroll is applied.
			if ((layout.getContext() instanceof Activity)) {
				Activity activity = (Activity) layout.getContext();
				activity.findViewById(android.R.id.content).getRootView()
				.getWindowVisibleDisplayFrame(layout.visibleFrame);
				int[] location = new int[2];
				layout.getLocationInWindow(location);
				int screenHeight = ConfigHelper.getScreenHeight(layout.getContext());
				// Example: screen height 1920, layout top 0, keyboard leaves 1200 visible, so
				// scrollY is 720 and the content moves up 720 px; with 1920 visible it is 0.
				int scrollY = screenHeight - (location[1] + layout.visibleFrame.height());
				layout.scrollTo(0, scrollY);
			}
		}
	}
}
