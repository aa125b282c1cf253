package com.evrinex.gallery.assetcard;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Lowers the panel by the given distance while the model goes full screen, and raises it back
 * when the details return.
 */
class PanelToggleAnimation extends Animation {
	final AssetSlidingUpPanelLayout layout;
	final boolean expanded;
	final int distance;

	PanelToggleAnimation(AssetSlidingUpPanelLayout layout, boolean expanded, int distance) {
		this.layout = layout;
		this.expanded = expanded;
		this.distance = distance;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// lowered runs from 0 to 1 when expanding and from 1 to 0 when collapsing; e.g. distance
		// 300 at time 0.5 gives height -150.
		float lowered = expanded ? interpolatedTime : 1 - interpolatedTime;
		layout.setPanelHeight(-Math.round(lowered * distance));
		layout.requestLayout();
	}
}
