/*
 * A RelativeLayout that keeps a fixed width-to-height proportion, by default 1 for a square. It
 * first measures normally, then cuts whichever side is too long, then runs a second measure with
 * the reduced size. Changing the proportion through setProportion triggers a relayout only when
 * the value differs.
 */
package com.evrinex.gallery.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ProportionRelativeLayout extends RelativeLayout {

	private float proportion = 1;

	public float getProportion() {
		return proportion;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// Example with proportion 0.5: a 400x400 measure has ratio 1, which is at least 0.5, so
		// width becomes 200. A 100x400 measure has ratio 0.25, so height becomes 200.
		if ((float) width / height >= getProportion()) {
			setMeasuredDimension(width = (int) (height * getProportion()), height);
		}
		else {
			setMeasuredDimension(width, height = (int) (width / getProportion()));
		}
		// The reduced size goes into new specs with the original modes, unless a side came out as
		// zero. The final super call then fixes the measured size and the children's sizes.
		if (height != 0 && width != 0) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec));
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec));
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setProportion(float proportion) {
		if (this.proportion != proportion) {
			this.proportion = proportion;
			requestLayout();
		}
	}

	public ProportionRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProportionRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProportionRelativeLayout(Context context) {
		super(context);
	}
}
