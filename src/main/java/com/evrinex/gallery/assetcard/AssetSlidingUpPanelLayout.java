/*
 * Adds a toggle to the sliding panel that hides or shows the content panel over the GL view, with
 * animations. Each constructor creates a gesture detector, which is handed to the GL container
 * when the view is attached and removed when it is detached. The container and content views are
 * found by id at attach time, so toggleExpanded must not run before that.
 */
package com.evrinex.gallery.assetcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.evrinex.gallery.GalleryResourceIds;
import com.evrinex.utility.ui.SlidingUpPanelLayout;

public class AssetSlidingUpPanelLayout extends SlidingUpPanelLayout{
	private GestureDetector gestureDetector;
	/**
	 * True means the content panel has been slid out and set to GONE.
	 */
	private boolean expanded = false;
	View contentLayout;
	GLViewContainer glContainer;
	public AssetSlidingUpPanelLayout(Context context) {
		super(context);
		initGestureDetector();
	}

	public AssetSlidingUpPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGestureDetector();
	}

	public AssetSlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGestureDetector();
	}
		
	private void initGestureDetector(){
		gestureDetector = new GestureDetector(getContext(), new PanelGestureListener(this));
	}
	
	
	final boolean toggleExpanded(){
		expanded = !expanded;
		// The distance from the content's top to the panel's bottom, i.e. the content's visible
		// height. For example, a panel height of 1000 and a content top of 700 give 300.
		final int start = getHeight() - contentLayout.getTop();
		Animation panelAnimation = new PanelToggleAnimation(this, expanded,start);
		panelAnimation.setDuration(100);
		startAnimation(panelAnimation);
		// Hiding slides the content down by start over 300 ms and marks it GONE only when the
		// slide ends; fillAfter keeps it at the end position until then.
		if(expanded){
			TranslateAnimation animation = new TranslateAnimation(0, 0, 0, start);
			animation.setDuration(300);
			animation.setFillAfter(true);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					contentLayout.setVisibility(View.GONE);
					View cadCommunity = contentLayout.findViewById(GalleryResourceIds.cad_community_root);
					if(cadCommunity != null){
						cadCommunity.setVisibility(View.GONE);
					}
				}
			});
			contentLayout.startAnimation(animation);
		}else{
			TranslateAnimation animation = new TranslateAnimation(0, 0, start, 0);
			animation.setDuration(100);
			animation.setFillAfter(true);
			// Showing makes the content visible before the slide, so it is drawn while moving up
			// from start to 0 over 100 ms.
			contentLayout.setVisibility(View.VISIBLE);
			View cadCommunity = contentLayout.findViewById(GalleryResourceIds.cad_community_root);
			if(cadCommunity != null){
				cadCommunity.setVisibility(View.VISIBLE);
			}
			contentLayout.startAnimation(animation);
		}
		return true;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		glContainer = (GLViewContainer) findViewById(GalleryResourceIds.ad_asset_gl_layout);
		contentLayout = findViewById(GalleryResourceIds.ad_content_layout);
		glContainer.setGestureDetector(gestureDetector);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		glContainer.setGestureDetector(null);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
	
	
}
