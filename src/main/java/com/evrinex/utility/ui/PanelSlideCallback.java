package com.evrinex.utility.ui;

import android.view.View;

/**
 * Hears a SlidingUpPanelLayout's panel move and settle, and decides which touches may drag it.
 */
public interface PanelSlideCallback {
	/**
	 * The panel moved; the offset runs from 0 (collapsed) to 1 (expanded).
	 */
	void onPanelSlide(View panel, float slideOffset);

	/**
	 * Called only when the panel settles at the other end from the last one reported.
	 */
	void onPanelCollapsed(View panel);

	void onPanelExpanded(View panel);

	void onPanelAnchored(View panel);

	/**
	 * Asked on each touch-down on the drag view, with x and y relative to the layout; false keeps
	 * that touch from starting a drag.
	 */
	boolean isDragAllowed(int x, int y);
}
