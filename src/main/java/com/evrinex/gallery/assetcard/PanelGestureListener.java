package com.evrinex.gallery.assetcard;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A tap on the model shows it full screen, or brings the details back.
 */
class PanelGestureListener extends GestureDetector.SimpleOnGestureListener {
	final AssetSlidingUpPanelLayout layout;

	PanelGestureListener(AssetSlidingUpPanelLayout layout) {
		this.layout = layout;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// Confirmed taps exclude double taps; the result of toggleExpanded says whether the tap
		// was consumed.
		return layout.toggleExpanded();
	}
}
