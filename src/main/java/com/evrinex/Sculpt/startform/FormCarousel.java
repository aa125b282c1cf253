/*
 * Horizontal carousel that lays equally sized children in a row and scrolls so that one item sits
 * centred in the view. Drags scroll it directly through CarouselGestureListener, flings and taps
 * step or act on the selection, and an unconsumed finger lift snaps to the nearest item. Every
 * accepted scrollTo rescales the two items around the centre between 0.7 and 1.1 and reports the
 * nearest index. animateToIndex records and reports the selection. updateBounds runs after each
 * measure and each added child, and derives the centred item rectangle and the scroll limits that
 * the other methods rely on.
 */
package com.evrinex.Sculpt.startform;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class FormCarousel extends LinearLayout {

	private int itemWidth = 700;
	private int itemHeight = 700;
	private int measuredWidth;
	private int measuredHeight;
	private int selectedIndex = 0;
	private GestureDetector gestureDetector;
	/**
	 * Rectangle of the centred item in view coordinates; the gesture listener also reads it to
	 * test whether a tap hit that item.
	 */
	Rect bounds = new Rect();
	private boolean attached = false;
	private int maxScroll;
	private int minScroll;
	/**
	 * Index last sent through onItemScrolled, so that each change of the centred item is reported
	 * only once.
	 */
	private int lastIndex;
	private FormListener formListener = null;
	
	public FormCarousel(Context context) {
		super(context);
		init();
	}
		
	private int scrollForIndex(int index) {	
		// For example, a measured width of 1000 and an item width of 400 give bounds.left 300, so
		// index 2 needs a scroll of 800 - 300 = 500.
		return itemWidth * index - bounds.left;
	}
	
	private void init() {				
		setOrientation(LinearLayout.HORIZONTAL);
		// Unclipped, so that children scaled up to 1.1 can draw beyond their slot.
		setClipChildren(false);
		gestureDetector = new GestureDetector(this.getContext(), new CarouselGestureListener(this));
	} 
	
	void moveSelection(boolean next) {
		int index = getSelectedIndex();
		        
        if(!next) {
        	index--;
            if(index < 0) { index = 0; }
        } else {
        	index++;
            // The index is clamped to the last child.
            if(index >= getChildCount() - 1) { index = getChildCount() - 1; }
        }
        
        selectIndex(index);
	}
	
	private void updateBounds() {
		// These offsets centre one item in the measured view; minScroll equals scrollForIndex(0).
		final int l = (measuredWidth - itemWidth)/2;
		final int t = (measuredHeight - itemHeight)/2;		
		bounds.set(l, t, l + itemWidth, t + itemHeight);
		
		minScroll = -l;
		maxScroll = scrollForIndex(this.getChildCount()-1);
		
		// The view is re-centred only once attached, and then with the short 50 ms animation.
		if (attached) {
			animateToIndex(getSelectedIndex(), false);
		}
	}
	

	private void selectIndex(int index) {
		animateToIndex(index, true);
	}
	
	private void updateScaleEffect() {
		// Scroll is measured from index 0's position. For example, with an item width of 400 and a
		// scroll of 500, delta is 0.25, primary is 1 and left is 1. Child 1 then scales to 0.7 +
		// 0.4 * 0.75 = 1.0 and child 2 to 0.8.
		int scroll = this.getScrollX() - minScroll;
		float delta = (scroll%itemWidth)*1.0f/itemWidth;
		float s;
		
		int primary = Math.round(scroll*1.0f/itemWidth);
		if (lastIndex != primary) {
			notifyPreview(primary);
			lastIndex = primary;
		}
		
		int left =  scroll / itemWidth;
		if (left>=0 && left < getChildCount()) {				
			View firstChild = this.getChildAt(left);
			s = 0.7f + (1.1f - 0.7f) * (1.0f-delta);
			firstChild.setScaleX(s);
			firstChild.setScaleY(s);
		}
		
		// The following child grows as delta rises, so when both children are set their scales sum
		// to 1.8.
		if (left < getChildCount()-1) {
			left++;
			View secondChild = this.getChildAt(left);
			s = 0.7f + (1.1f - 0.7f) * (delta);
			secondChild.setScaleX(s);
			secondChild.setScaleY(s);
		}
	}
	
	private void notifyPreview(int index) {
		if (getFormListListener() != null) {
			getFormListListener().onItemScrolled(index);
		}
	}

	private void snapToSelected() {
		// Rounds the current scroll to the nearest item and animates there with the full 400 ms
		// duration.
		int index = getStageItemIndex();
		selectIndex(index);
	}
	
	private void notifyItemSelected(int index) {
		if (getFormListListener() != null) {
			getFormListListener().onItemSelected(index);
		}
	}
	
	final void performTap() {
		if (getFormListListener() != null) {
			// The tap acts on the recorded selectedIndex, not on whatever item is nearest the
			// centre at the moment.
			View target = getChildAt(selectedIndex);
			getFormListListener().onItemClicked(target, selectedIndex);	
		}	
	}
	
	private int getSelectedIndex() {
		return selectedIndex;
	}
	
	private int getStageItemIndex() {		
		// Fractional item position from index 0; for example, 1.6 rounds to item 2.
		float delta = (this.getScrollX() - minScroll)*1.0f/itemWidth;
		return Math.round(delta);
	}

	public void setItemSize(int w, int h) {
		itemWidth = w;
		itemHeight = h;		
		// The re-measure calls onMeasure, which recomputes bounds and the scroll limits with the
		// new size.
		requestLayout();
	}	
	
	public void animateToIndex(int index, boolean animate) {	
		final int fromX = this.getScrollX();
		// Scrolls to the index's centred offset over 400 ms, or over 50 ms when animate is false.
		// selectedIndex and the selection callback change at once, before the motion ends.
		final int deltaX = scrollForIndex(index) - fromX;

		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				super.applyTransformation(interpolatedTime, t);
				// Each frame goes through the overridden scrollTo, so out-of-range positions are
				// dropped and the scale effect follows the motion.
				scrollTo((int) (fromX + deltaX * interpolatedTime), getScrollY());
			}
		};

		animation.setDuration(animate ? 400 : 50);
		startAnimation(animation);
		
		selectedIndex = index;
		notifyItemSelected(index);
	}
	
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Every child is forced to the current item size, whatever params the caller passed.
		params.width = itemWidth;
		params.height = itemHeight;
		super.addView(child, index, params);
	
		// New children start at the smallest scale; updateBounds then extends maxScroll to the new
		// last child.
		child.setScaleX(0.7f);
		child.setScaleY(0.7f);
		updateBounds();
	}
	
	public FormListener getFormListListener() {
		return formListener;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		attached = true;
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
				
		// Reapplies the current item size to the children already present.
		for (int i = 0; i < getChildCount(); i++) {
			View item = getChildAt(i);
			item.getLayoutParams().width = itemWidth;
			item.getLayoutParams().height = itemHeight;			
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		attached = false;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	
		measuredWidth = this.getMeasuredWidth();
		measuredHeight = this.getMeasuredHeight();
		updateBounds();	
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// An ACTION_UP or ACTION_CANCEL that the detector leaves unconsumed, such as the lift
		// after a drag or a slow fling, snaps to the nearest item.
		boolean ret = gestureDetector.onTouchEvent(ev);
		if (ret == false) {
			switch(ev.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					snapToSelected();
					ret = true;
					break;
			}
		}
		return ret;
	}
	
	@Override
	public void scrollTo(int x, int y) {
		// A request more than a third of an item past either end is ignored outright rather than
		// clamped. For example, an item width of 300 allows from minScroll - 100 to maxScroll +
		// 100.
		if (x >= minScroll - itemWidth/3 && x <= maxScroll + itemWidth/3) {
			super.scrollTo(x, y);
			updateScaleEffect();
		}
	}
	
	public void setFormListener(FormListener formListListener) {
		this.formListener = formListListener;
	}
	
}
