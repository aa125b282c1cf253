/*
 * Lays out its children as a single horizontal row of square cells, each itemWidth pixels wide,
 * with equal gaps between them and at both ends. onMeasure derives the gap from the measured width
 * and stores it in itemSpacing, which onLayout reads, so a measure pass must come before layout.
 */
package com.evrinex.gallery.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evrinex.gallery.Dimens;

public class GalleryMenuList extends ViewGroup {

	private int itemWidth;
	private int itemSpacing;

	public GalleryMenuList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadDimensions();
	}

	public GalleryMenuList(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadDimensions();
	}

	public GalleryMenuList(Context context) {
		super(context);
		loadDimensions();
	}

	private void loadDimensions() {
		itemWidth = getResources().getDimensionPixelSize(Dimens.gallery_item_width);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int numOfChildren = getChildCount();
		int top = getPaddingTop();
		int left = getPaddingLeft();
		for(int x = 0; x < numOfChildren; ++x) {
			View child = getChildAt(x);
			// Example: width 500, no padding, three children of 100 give a spacing of (500 - 300)
			// / 4 = 50, so the children start at 50, 200 and 350.
			int currentLeft = left + (x + 1) * itemSpacing + x * itemWidth;
			int mSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
			child.measure(mSpec, mSpec);
			child.layout(currentLeft, top, currentLeft + itemWidth, top + itemWidth);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		// Height is one cell plus the vertical padding, whatever the incoming height spec.
		int height = itemWidth + getPaddingBottom() + getPaddingTop();
		// Integer division drops the remainder. If the cells do not fit, the spacing is negative
		// and the cells overlap.
		itemSpacing = (width - itemWidth * getChildCount() - getPaddingLeft() - getPaddingRight()) / (getChildCount() + 1);
		setMeasuredDimension(width, height);
	}

}
