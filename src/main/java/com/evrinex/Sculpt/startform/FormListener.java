/*
 * Callbacks that a FormCarousel fires when an item is selected, tapped or scrolled to the centre.
 */
package com.evrinex.Sculpt.startform;

import android.view.View;

public interface FormListener {
	
	void onItemSelected(int index);
	void onItemClicked(View item, int index);
	void onItemScrolled(int index);
	
}
