/*
 * Custom view that dims everything outside a square crop window with translucent black paint. On
 * each measure pass it takes its full measured size as the window and centres a square of the
 * configured overlay width horizontally. In portrait the square's top sits at the height divided
 * by an integer resource; in landscape the square is centred vertically. Drawing fills the four
 * bands around the square and leaves the square itself clear. getBoundingRect exposes the square,
 * which stays null until the first measure pass.
 */
package com.evrinex.utility.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.evrinex.resourceids.DimenIds;
import com.evrinex.resourceids.IntegerIds;

@SuppressLint("DrawAllocation")
public class CropOverlayView extends View {
	/**
	 * Divides the window height to give the portrait top margin.
	 */
	private int screenSizeDivisor;
	
	private Paint paint;
	private Rect boundingRect, windowRect;
	private int overlayWidth;
	
	public CropOverlayView(Context context) {
		super(context);
		initResources(context);
	}

	public CropOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources(context);
	}
	
	private void updateBoundingRect(){
		int windowWidth = windowRect.right - windowRect.left;
		int windowHeight = windowRect.bottom - windowRect.top;
		// Example in portrait: window 1080x1920, overlay 600, divisor 4 gives left and right
		// margins of 240, a top of 480 and a bottom margin of 1920-(480+600)=840. The box then
		// spans x 240..840 and y 480..1080.
		int leftRightMargin = windowWidth/2 - overlayWidth/2;
		int topMargin; 
		int bottomMargin;
		// Orientation is read from the current resource configuration on every measure pass, so a
		// rotation recomputes the box.
		if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			topMargin = windowHeight/screenSizeDivisor;
			bottomMargin = windowHeight - (topMargin + overlayWidth);
		}else{
			topMargin = windowHeight / 2 - overlayWidth / 2;
			bottomMargin = windowHeight / 2 - overlayWidth / 2;
		}
		if (boundingRect == null)
			boundingRect = new Rect();
		boundingRect.top = windowRect.top + topMargin;
		boundingRect.bottom = windowRect.bottom - bottomMargin;
		boundingRect.left = windowRect.left + leftRightMargin;
		boundingRect.right = windowRect.right - leftRightMargin;
		
		System.out.println(" crop view - in on measure " + boundingRect);
	}
	
	private void initResources(Context context) {
		paint = new Paint();
		// An ARGB colour with alpha 0xB0: black at about 69% opacity.
		paint.setColor(Color.parseColor("#B0000000"));
		
		overlayWidth = (int) (getResources().getDimension(DimenIds.crop_overlay_width));
		
		screenSizeDivisor  = getResources().getInteger(IntegerIds.screen_size_divisor);
	}

	/**
	 * The top and bottom bands span the full width. The side strips cover only the box's height,
	 * so no area is painted twice.
	 */
	private void drawOverlay(Canvas canvas, Rect windowRect) {
		canvas.drawRect(windowRect.left, windowRect.top, windowRect.right, boundingRect.top, paint); //top
		canvas.drawRect(windowRect.left, boundingRect.bottom, windowRect.right, windowRect.bottom, paint); //bottom
		canvas.drawRect(windowRect.left, boundingRect.top, boundingRect.left, boundingRect.bottom, paint); //left
		canvas.drawRect(boundingRect.right, boundingRect.top, windowRect.right, boundingRect.bottom, paint); //right
	}
	
	private void setWindowRect(Rect rect){
		windowRect = rect;
	}
	
	public Rect getBoundingRect(){
		return boundingRect;
	}
 
	@Override
	protected void onDraw(Canvas canvas) {	
		super.onDraw(canvas);
		    System.out.println(" crop view - in on draw ");
		    // Needs onMeasure to have set windowRect and boundingRect before the first draw.
		    drawOverlay(canvas, windowRect);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		final int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		final int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		// The size super computes is replaced on the next line, so the view always takes the spec
		// sizes, whatever the measure mode.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		setMeasuredDimension(viewWidth, viewHeight);

		// The window starts at the view's own origin, so the bounding box is in view-local
		// coordinates.
		setWindowRect(new Rect(0, 0, viewWidth, viewHeight));
		
		updateBoundingRect();
	}
	
}
