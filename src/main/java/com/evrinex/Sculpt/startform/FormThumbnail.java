/*
 * Image view that shows one form's thumbnail, fitted and centred with bounds adjusted to the
 * image. It also holds the form item and its owning layout, for use when it is tapped.
 */
package com.evrinex.Sculpt.startform;

import android.content.Context;
import android.widget.ImageView;

// thumbnail view that keeps the form item it shows
class FormThumbnail extends ImageView {
	final StartFormLayout layout;
	FormItem item;
	
	public FormThumbnail(StartFormLayout fml, Context context) {
		super(context);		
		this.layout = fml;
		configureImageView();
	}

	private void configureImageView() {
    	setScaleType(ImageView.ScaleType.FIT_CENTER);
    	setAdjustViewBounds(true);
	}
}
