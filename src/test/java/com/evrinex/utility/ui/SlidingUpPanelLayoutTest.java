package com.evrinex.utility.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.evrinex.Sculpt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlidingUpPanelLayoutTest {
	/**
	 * The size the layout is measured and laid out at every time.
	 */
	private static final int W = 480, H = 800;

	private SlidingUpPanelLayout layout;
	private View handle;
	private LinearLayout panel;
	/** What the callback heard, but for the slide offsets: "asked x,y", "expanded", "collapsed". */
	private final List<String> heard = new ArrayList<>();
	private final List<Float> offsets = new ArrayList<>();
	private boolean allowDrag = true;
	/**
	 * Event clock in ms. Each drag advances it by msPerStep per event, then by 1000 more, so
	 * gestures stay apart and fling speed comes only from msPerStep.
	 */
	private long time = 1000;

	/**
	 * A panel of two stacked views: the handle (the drag view, 100 high) and the details (300).
	 * Collapsed, the 100 px of the collapsedHeight attribute show, so the panel's top is at 700;
	 * expanded, the whole panel shows, so the top is at 400.
	 */
	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		layout = new SlidingUpPanelLayout(context,
				Robolectric.buildAttributeSet().addAttribute(R.attr.collapsedHeight, "100px").build());
		panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		handle = new View(context);
		handle.setClickable(true); // takes the touch-down, so the drag is intercepted from it
		View details = new View(context);
		panel.addView(handle, new LinearLayout.LayoutParams(W, 100));
		panel.addView(details, new LinearLayout.LayoutParams(W, 300));
		// The first child is the main content filling the layout. The second is the panel,
		// wrapping to 100 + 300 = 400 px.
		layout.addView(new View(context), new SlidingUpPanelLayout.LayoutParams(W, H));
		layout.addView(panel, new SlidingUpPanelLayout.LayoutParams(W, SlidingUpPanelLayout.LayoutParams.WRAP_CONTENT));
		layout.setDragView(handle);
		layout.setPanelSlideListener(new PanelSlideCallback() {
			@Override
			public void onPanelSlide(View p, float slideOffset) {
				assertTrue(p == panel);
				offsets.add(slideOffset);
			}

			@Override
			public void onPanelCollapsed(View p) {
				heard.add("collapsed");
			}

			@Override
			public void onPanelExpanded(View p) {
				heard.add("expanded");
			}

			@Override
			public void onPanelAnchored(View p) {
				heard.add("anchored");
			}

			@Override
			public boolean isDragAllowed(int x, int y) {
				heard.add("asked " + x + "," + y);
				// This is asked once per drag, at its touch-down, with the touch's coordinates.
				return allowDrag;
			}
		});
		layOut();
	}

	private void layOut() {
		layout.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, W, H);
	}

	/** A vertical drag at x = 240 through the given ys, msPerStep apart, dispatched to the layout. */
	private void drag(int msPerStep, int... ys) {
		long down = time;
		for (int i = 0; i < ys.length; i++) {
			// The first point is the down, the last the up, and the rest are moves. A single y
			// sends only a down.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// One down time covers the whole gesture, while the event time advances.
			MotionEvent event = MotionEvent.obtain(down, time, action, 240, ys[i], 0);
			layout.dispatchTouchEvent(event);
			event.recycle();
			time += msPerStep;
		}
		time += 1000;
	}

	private void assertRising(float last) {
		assertFalse(offsets.isEmpty());
		for (int i = 1; i < offsets.size(); i++)
			assertTrue(offsets.toString(), offsets.get(i) > offsets.get(i - 1));
		assertEquals(last, offsets.get(offsets.size() - 1), 0);
	}

	@Test
	public void aDragOnTheHandleMovesThePanelAndSettlesItAtTheNearerEndOrTheFlingsWay() {
		assertEquals(700, panel.getTop());
		assertTrue(layout.isPanelCollapsed());

		// Slowly up past the slop, then 150 and 200 px more: the panel follows the finger, and
		// two thirds of the way up it settles expanded.
		long down = time;
		// Steps 1000 ms apart keep the fling speed low, so the release position decides where the
		// panel settles.
		layout.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_DOWN, 240, 750, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(down, time += 1000, MotionEvent.ACTION_MOVE, 240, 700, 0));
		// Once captured at 700, the panel follows 1:1. The offset here is (700 - 550) / (700 -
		// 400) = 0.5.
		layout.dispatchTouchEvent(MotionEvent.obtain(down, time += 1000, MotionEvent.ACTION_MOVE, 240, 550, 0));
		assertEquals(550, panel.getTop());
		assertFalse(layout.isPanelCollapsed());
		layout.dispatchTouchEvent(MotionEvent.obtain(down, time += 1000, MotionEvent.ACTION_MOVE, 240, 500, 0));
		// The release at 500 is 200 of 300 px up, past half, so the panel settles at 400. The
		// offsets run 0.5, about 0.67, then 1.
		layout.dispatchTouchEvent(MotionEvent.obtain(down, time += 1000, MotionEvent.ACTION_UP, 240, 500, 0));
		assertEquals(400, panel.getTop());
		// The callback is asked once for the drag, and the state is reported once the panel
		// settles.
		assertEquals(Arrays.asList("asked 240,750", "expanded"), heard);
		assertRising(1);
		assertEquals(3, offsets.size());
		assertEquals(0.5f, offsets.get(0), 0.01f);

		// A slow drag down by less than half settles back: expanded still, and not reported again.
		heard.clear();
		// This goes 110 of 300 px down with no fling. The panel stays expanded, so no state change
		// is reported.
		drag(1000, 410, 430, 480, 520);
		assertEquals(400, panel.getTop());
		assertEquals(Arrays.asList("asked 240,410"), heard);

		// A quick short flick down collapses it, here with the touch-down left to the layout.
		handle.setClickable(false);
		heard.clear();
		// 80 px in 60 ms is under half the range, but the speed carries the panel to collapsed.
		drag(20, 410, 430, 460, 490);
		assertEquals(700, panel.getTop());
		assertTrue(layout.isPanelCollapsed());
		assertEquals(Arrays.asList("asked 240,410", "collapsed"), heard);

		// And a quick short flick up expands it again.
		heard.clear();
		drag(20, 750, 730, 700, 670);
		assertEquals(400, panel.getTop());
		assertEquals(Arrays.asList("asked 240,750", "expanded"), heard);
	}

	@Test
	public void collapsePanelCollapsesAnExpandedPanelOnce() {
		drag(20, 750, 730, 700, 670);
		assertEquals(400, panel.getTop());
		heard.clear();
		offsets.clear();

		layout.collapsePanel();
		assertEquals(700, panel.getTop());
		assertTrue(layout.isPanelCollapsed());
		assertEquals(Arrays.asList("collapsed"), heard);
		// collapsePanel reports a single slide offset of 0, straight to the end.
		assertEquals(Arrays.asList(0f), offsets);

		// Collapsing an already collapsed panel reports nothing.
		layout.collapsePanel();
		assertEquals(Arrays.asList("collapsed"), heard);

		// It stays collapsed through a new layout, now with none of the panel in view, then with
		// the handle as the visible view, and lowered by 40 px.
		layout.setPanelHeight(0);
		layOut();
		// A height of 0 puts the panel's top at the bottom edge, 800.
		assertEquals(H, panel.getTop());
		layout.setVisibleView(handle);
		layOut();
		// The handle's 100 px show, so the top is at 800 - 100 = 700.
		assertEquals(700, panel.getTop());
		layout.setPanelHeight(-40);
		layOut();
		// The top is 800 - 100 + 40 = 740.
		assertEquals(740, panel.getTop());
	}

	@Test
	public void noDragStartsWhenSlidingIsDisabledOrRefusedOrOffTheHandle() {
		layout.setSlidingEnabled(false);
		// While sliding is disabled the callback is never asked. Only the drag below appears in
		// heard.
		drag(20, 750, 700, 600, 500);
		allowDrag = false;
		layout.setSlidingEnabled(true);
		drag(20, 750, 700, 600, 500);
		assertEquals(700, panel.getTop());
		assertEquals(Arrays.asList("asked 240,750"), heard);
		assertEquals(Collections.emptyList(), offsets);

		// Allowed, the same drag expands the panel; then flicks down on the details below the
		// handle, or on the main content above the panel, leave it there.
		allowDrag = true;
		drag(20, 750, 700, 600, 500);
		assertEquals(400, panel.getTop());
		heard.clear();
		offsets.clear();
		// 600 is on the details, below the handle, which spans 400 to 500 once expanded.
		drag(20, 600, 650, 700, 750);
		// 200 is on the main content, above the panel's top at 400.
		drag(20, 200, 250, 300, 350);
		assertEquals(400, panel.getTop());
		// Neither drag asks isDragAllowed, because only touches on the drag view do.
		assertEquals(Collections.emptyList(), heard);
		assertEquals(Collections.emptyList(), offsets);
	}
}
