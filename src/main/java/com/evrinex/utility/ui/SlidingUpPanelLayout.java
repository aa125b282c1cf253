package com.evrinex.utility.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.evrinex.resourceids.StyleableIds;

/**
 * A layout of two children: the first is the main content and fills the layout, the second is a
 * panel that slides up over it from the bottom. Collapsed, the panel shows at the layout's bottom
 * down to the visible view's bottom, and panelHeight pixels more (a negative height lowers it);
 * expanded, it rises to show the whole panel. A drag on the drag view moves the panel; on release
 * it settles at once,
 * by the fling's direction when fast enough, else at the nearer end. Slide offset 0 is collapsed, 1
 * expanded.
 */
public class SlidingUpPanelLayout extends ViewGroup {
	/**
	 * panelHeight may be negative, which lowers the collapsed panel.
	 */
	private int panelHeight, dragViewId;
	/** The fling velocity is in pixels per second. */
	private final int touchSlop, minFlingVelocity;
	private final Rect rect = new Rect();
	private View visibleView, dragView;
	private PanelSlideCallback callback;
	private boolean slidingEnabled = true;
	/** Kept across layouts. */
	private float slideOffset;
	/** The state last reported to the callback. */
	private boolean expanded;
	private boolean canDrag, dragging;
	/** dragAnchor: the finger's distance below the panel's top while dragging. */
	private float downX, downY, dragAnchor;
	private VelocityTracker velocityTracker;

	public SlidingUpPanelLayout(Context context) {
		this(context, null);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The flingVelocity attribute is read in dp per second too.
		int flingVelocity = 400; // dp per second
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.SlidingUpPanelLayout, defStyle, 0);
			panelHeight = a.getDimensionPixelSize(StyleableIds.SlidingUpPanelLayout_collapsedHeight, 0);
			flingVelocity = a.getInt(StyleableIds.SlidingUpPanelLayout_flingVelocity, flingVelocity);
			dragViewId = a.getResourceId(StyleableIds.SlidingUpPanelLayout_dragView, 0);
			a.recycle();
		}
		// For example, 400 dp/s at density 2 gives 800 px/s; the fraction is cut off.
		minFlingVelocity = (int) (flingVelocity * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A view set by setDragView before inflation finishes wins over the attribute.
		if (dragViewId != 0 && dragView == null)
			dragView = findViewById(dragViewId);
	}

	/** The part of the panel that the collapsed panel shows; null for none. */
	public void setVisibleView(View view) {
		visibleView = view;
		requestLayout();
	}

	/** The view a drag may start on; null for the panel itself. */
	public void setDragView(View view) {
		dragView = view;
	}

	/** The height in pixels that the collapsed panel shows beyond the visible view. */
	public void setPanelHeight(int height) {
		panelHeight = height;
		requestLayout();
	}

	public void setPanelSlideListener(PanelSlideCallback listener) {
		callback = listener;
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
		if (!enabled)
			endTouch();
	}

	public boolean isPanelCollapsed() {
		// An exact compare holds: settle sets 0, and moveTo gives exactly 0 only at the collapsed
		// top.
		return slideOffset == 0;
	}

	public void collapsePanel() {
		settle(false);
	}

	private View panel() {
		// Children past the second are neither measured nor laid out.
		return getChildCount() < 2 ? null : getChildAt(1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		int exactWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		if (getChildCount() > 0)
			getChildAt(0).measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		if (panel() != null) {
			// The panel is at most as tall as the layout, or exactly as tall as it asks.
			int h = panel().getLayoutParams().height;
			// For example, on a 1000 px layout, WRAP_CONTENT may take up to 1000, MATCH_PARENT
			// takes 1000, and 300 takes exactly 300.
			panel().measure(exactWidth, h == LayoutParams.WRAP_CONTENT ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
					: MeasureSpec.makeMeasureSpec(h == LayoutParams.MATCH_PARENT ? height : h, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() > 0)
			getChildAt(0).layout(0, 0, r - l, b - t);
		View panel = panel();
		if (panel != null) {
			panel.layout(0, 0, r - l, panel.getMeasuredHeight());
			// For example, collapsed top 900, expanded top 300 and offset 0.5 put the top at 600.
			// A negative range counts as 0.
			panel.offsetTopAndBottom(collapsedTop() - Math.round(slideOffset * Math.max(0, collapsedTop() - expandedTop())));
		}
	}

	/** The panel's top when collapsed: the visible view's bottom, and panelHeight more, in view. */
	private int collapsedTop() {
		// rect is shared scratch. A visible view outside the panel counts as showing nothing.
		int shown = visibleView != null && panel() != null && boundsIn(visibleView, panel(), rect) ? rect.bottom : 0;
		// For example, height 1000, shown 120 and panelHeight 30 give 850. A negative sum is
		// clamped to 0, which puts the top at the bottom.
		return getHeight() - Math.max(0, shown + panelHeight);
	}

	/** The panel's top when expanded: the whole panel in view. */
	private int expandedTop() {
		// A panel taller than the layout stops at top 0, so its bottom part stays out of view.
		return Math.max(0, getHeight() - panel().getHeight());
	}

	/** The view's bounds in the ancestor's coordinates; false when it is not a descendant. */
	private static boolean boundsIn(View view, View ancestor, Rect out) {
		out.set(0, 0, view.getWidth(), view.getHeight());
		// Each step adds the view's place in its parent and takes off that parent's scroll. The
		// ancestor's own scroll is left in.
		for (View v = view; v != ancestor; ) {
			out.offset(v.getLeft(), v.getTop());
			// Reaching the root or a detached view without meeting the ancestor.
			if (!(v.getParent() instanceof View))
				return false;
			v = (View) v.getParent();
			if (v != ancestor)
				out.offset(-v.getScrollX(), -v.getScrollY());
		}
		return true;
	}

	/** Moves the panel to the top (clamped to its range) and reports the slide when it moved. */
	private void moveTo(int top) {
		View panel = panel();
		int range = panel == null ? 0 : collapsedTop() - expandedTop();
		// Keeps the top between the expanded top and the collapsed top.
		top = Math.max(collapsedTop() - range, Math.min(collapsedTop(), top));
		// With no panel the range is 0, so this returns before panel is used. With a range of 0 or
		// less nothing moves and the offset stays.
		if (range <= 0 || top == panel.getTop())
			return;
		panel.offsetTopAndBottom(top - panel.getTop());
		// For example, collapsed top 900, range 600 and top 600 give 0.5.
		slideOffset = (float) (collapsedTop() - top) / range;
		if (callback != null)
			callback.onPanelSlide(panel, slideOffset);
	}

	/** Puts the panel at once at one end, and reports that end if it is not the last reported. */
	private void settle(boolean expand) {
		// Before the first layout the height is 0. Only the offset is set, and onLayout places the
		// panel from it.
		if (getHeight() > 0)
			moveTo(expand ? 0 : collapsedTop()); // 0 is clamped to the expanded top
		// Set exactly even when moveTo did not move the panel.
		slideOffset = expand ? 1 : 0;
		// The report goes out only on a change. Without a panel nothing is reported and expanded
		// keeps its value.
		if (expanded == expand || panel() == null)
			return;
		expanded = expand;
		if (callback != null && expand)
			callback.onPanelExpanded(panel());
		else if (callback != null)
			callback.onPanelCollapsed(panel());
	}

	/** A touch-down, which onInterceptTouchEvent always sees first: may it start a drag? */
	private void startTouch(MotionEvent ev) {
		// Drops the state of an earlier touch whose up or cancel never arrived.
		endTouch();
		downX = ev.getX();
		downY = ev.getY();
		View target = dragView != null ? dragView : panel();
		int x = (int) downX, y = (int) downY;
		// && stops at a failed boundsIn, so contains only ever reads bounds just computed.
		canDrag = slidingEnabled && target != null && target.getVisibility() == VISIBLE && boundsIn(target, this, rect)
				&& rect.contains(x, y) && (callback == null || callback.isDragAllowed(x, y));
		if (canDrag) {
			velocityTracker = VelocityTracker.obtain();
			velocityTracker.addMovement(ev);
		}
	}

	/** A move: starts the drag once the finger has gone past the slop, mostly vertically. */
	private void trackMove(MotionEvent ev) {
		velocityTracker.addMovement(ev);
		float dy = ev.getY() - downY;
		// A touch that does not pass these tests stays with the child. A later move may still
		// start the drag.
		if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
			dragging = true;
			// Keeps the finger's place on the panel, so the panel does not jump to the finger.
			dragAnchor = ev.getY() - panel().getTop();
			// Keeps scrolling parents from taking the gesture once the drag has begun.
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private void endTouch() {
		canDrag = dragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN)
			startTouch(ev);
		else if (action == MotionEvent.ACTION_MOVE && canDrag)
			trackMove(ev);
		else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
			endTouch();
		// Once dragging, true takes the rest of the gesture from the child, and it comes to
		// onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// When no child took the down, returning true below keeps the following moves coming here.
		if (!canDrag)
			return false;
		if (action == MotionEvent.ACTION_MOVE) {
			trackMove(ev);
			if (dragging)
				moveTo(Math.round(ev.getY() - dragAnchor));
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (dragging) {
				velocityTracker.addMovement(ev);
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getYVelocity();
				// Velocity is in pixels per second, and up is negative. A cancel never flings; it
				// settles by position.
				boolean fling = Math.abs(velocity) > minFlingVelocity && action == MotionEvent.ACTION_UP;
				// At exactly 0.5 the panel expands.
				settle(fling ? velocity < 0 : slideOffset >= 0.5f);
			}
			endTouch();
		}
		return true;
	}
}
