package com.evrinex.utility.ui;

import android.app.Activity;
import android.view.ViewTreeObserver;

import com.evrinex.utility.ConfigHelper;

class KeyboardSelfAdjustLayout$1 implements ViewTreeObserver.OnGlobalLayoutListener {
	final KeyboardSelfAdjustLayout layout;
	
	KeyboardSelfAdjustLayout$1(KeyboardSelfAdjustLayout adjustLayout) {
		super();
		layout = adjustLayout;
	}
	
	@Override
	public void onGlobalLayout() {
		// Only works when the context is an Activity; otherwise the layout is not scrolled.
		if ((layout.getContext() instanceof Activity)) {
			Activity activity = (Activity) layout.getContext();
			((Activity) activity
					).findViewById(android.R.id.content).getRootView()
			.getWindowVisibleDisplayFrame(layout.visibleFrame);
			int[] location = new int[2];
			layout.getLocationInWindow(location);
			KeyboardSelfAdjustLayout target = layout;
			int screenHeight = ConfigHelper.getScreenHeight(layout.getContext());
			// Scrolls by the part of the layout below the visible frame, e.g. screen 1920, top
			// 100, visible height 1000 gives 820; a negative value scrolls the other way.
			int scrollY = screenHeight - (location[1] + layout.visibleFrame.height());
			target.scrollTo(0, scrollY);
		}
	}
}
