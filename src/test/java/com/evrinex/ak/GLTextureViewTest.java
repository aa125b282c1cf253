/*
 * Tests GLTextureView with Robolectric by calling its surface, lifecycle and touch methods
 * directly and comparing the strings Engine collects in its static renderCalls and inputEvents
 * lists. setUp clears both lists and builds a laid-out view that has no surface yet. makeSurface
 * supplies one through onSurfaceTextureAvailable, and each test calls it before expecting any
 * drawing or input to reach the engine. event() builds multi-pointer MotionEvents, and touch()
 * sends a sequence of them and returns only the input they produced.
 */
package com.evrinex.ak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import com.evrinex.Sculpt.CreatureApplication;
import com.evrinex.engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GLTextureViewTest {
	/**
	 * Layout size and surface size, so the first surface change is logged as "surfaceChanged
	 * 800x600".
	 */
	private static final int W = 800, H = 600;
	/**
	 * In event() the tool type also picks the source: FINGER gives a touchscreen source, and
	 * STYLUS and ERASER give a stylus source.
	 */
	private static final int FINGER = MotionEvent.TOOL_TYPE_FINGER, STYLUS = MotionEvent.TOOL_TYPE_STYLUS,
			ERASER = MotionEvent.TOOL_TYPE_ERASER;

	/**
	 * Kept so the resize and destroy calls later in a test pass the same texture the view was
	 * given.
	 */
	private GLTextureView view;
	private SurfaceTexture texture;

	/** The view as the app sets it up: domain, then initialize, laid out at W x H; no surface yet. */
	@Before
	public void setUp() {
		CreatureApplication app = (CreatureApplication) RuntimeEnvironment.getApplication();
		app.initialize();
		// The lists are static and outlive each test, so they are emptied after app.initialize()
		// and before the view can log anything.
		Engine.renderCalls.clear();
		Engine.inputEvents.clear();
		view = new GLTextureView(app, null);
		view.setDomain(app.getDomain());
		view.initialize(app);
		// The view gets its W x H bounds here, before any surface exists.
		view.layout(0, 0, W, H);
	}

	private void makeSurface() {
		texture = new SurfaceTexture(0);
		// Per the lifecycle test, this logs surfaceCreated, surfaceChanged at W x H and one
		// drawFrame.
		view.onSurfaceTextureAvailable(texture, W, H);
	}

	/** One event; each point is {pointer id, x, y, pressure}. */
	private static MotionEvent event(int action, long time, int toolType, float[]... points) {
		// Parallel arrays: entry i of each describes the i-th point passed in.
		PointerProperties[] properties = new PointerProperties[points.length];
		PointerCoords[] coords = new PointerCoords[points.length];
		for (int i = 0; i < points.length; i++) {
			properties[i] = new PointerProperties();
			// The pointer id comes from element 0, so ids can differ from pointer indices.
			properties[i].id = (int) points[i][0];
			properties[i].toolType = toolType;
			coords[i] = new PointerCoords();
			coords[i].x = points[i][1];
			coords[i].y = points[i][2];
			coords[i].pressure = points[i][3];
		}
		// Every event shares down time 1000 ms, and only the event time varies; the arguments
		// after the coords are meta state 0, button state 0, x and y precision 1, device 0, edge
		// flags 0, the source and flags 0.
		return MotionEvent.obtain(1000, time, action, points.length, properties, coords, 0, 0, 1, 1, 0, 0,
				toolType == FINGER ? InputDevice.SOURCE_TOUCHSCREEN : InputDevice.SOURCE_STYLUS, 0);
	}

	private static float[] p(int id, float x, float y) {
		// The fourth element is the pressure, fixed at full here.
		return new float[] { id, x, y, 1 };
	}

	/** Sends each event to the view, checks it was handled, and returns what the engine received. */
	private List<String> touch(MotionEvent... events) {
		// Cleared first, so the returned list holds only what these events sent.
		Engine.inputEvents.clear();
		for (MotionEvent e : events)
			assertTrue(view.onTouchEvent(e));
		// Copied so that later clears of the shared list leave the result unchanged.
		return new ArrayList<>(Engine.inputEvents);
	}

	@Test
	public void theRendererFollowsTheSurfaceAndTheLifecycle() {
		// Without a surface nothing is drawn: setDomain's and onResume's redraws do nothing.
		view.onResume();
		assertEquals(Arrays.asList("resume"), Engine.renderCalls);
		Engine.renderCalls.clear();

		makeSurface();
		// Event times reach the engine in seconds in the tests below, so 1250 ms shows as 1.25.
		assertEquals(Arrays.asList("surfaceCreated", "surfaceChanged " + W + "x" + H, "drawFrame"), Engine.renderCalls);

		Engine.renderCalls.clear();
		view.onSurfaceTextureSizeChanged(texture, 600, 400);
		view.onPause();
		view.onResume();
		// With a surface in place, resuming also draws a frame.
		assertEquals(Arrays.asList("surfaceChanged 600x400", "drawFrame", "pause", "resume", "drawFrame"),
				Engine.renderCalls);

		Engine.renderCalls.clear();
		// TextureView treats a true return as permission to release the texture.
		assertTrue(view.onSurfaceTextureDestroyed(texture));
		view.requestRender();
		// After destruction even an explicit render request logs nothing.
		assertEquals(Collections.emptyList(), Engine.renderCalls);
	}

	@Test
	public void touchesAreIgnoredWhileThereIsNoSurface() {
		assertFalse(view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 1000, FINGER, p(0, 10, 20))));
		assertFalse(view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 1000, STYLUS, p(0, 10, 20))));

		makeSurface();
		// A destroyed surface counts as no surface again, so touches are refused once more.
		view.onSurfaceTextureDestroyed(texture);
		Engine.renderCalls.clear();
		assertFalse(view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 2000, FINGER, p(0, 10, 20))));

		assertEquals(Collections.emptyList(), Engine.inputEvents);
		assertEquals(Collections.emptyList(), Engine.renderCalls);
	}

	@Test
	public void fingersReachTheEngineAsTouchEventsWithEveryPointer() {
		makeSurface();
		Engine.renderCalls.clear();
		// The pointer index sits in the bits above ACTION_POINTER_INDEX_SHIFT: index 1 means the
		// second finger went down.
		int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		// Index 0: the first finger lifts while the second stays down.
		int firstUp = MotionEvent.ACTION_POINTER_UP | (0 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		MotionEvent move = event(MotionEvent.ACTION_MOVE, 1750, FINGER, p(0, 12, 22), p(1, 32, 42));
		PointerCoords[] later = { new PointerCoords(), new PointerCoords() };
		later[0].x = 14; later[0].y = 24; later[1].x = 34; later[1].y = 44;
		// addBatch turns the obtained coords (time 1750) into a historical sample and makes these
		// the current ones (time 2000), so the engine gets a touchHistory with one sample before
		// the move itself.
		move.addBatch(2000, later, 0);

		// The final up reports only pointer 1, since by then that event carries just one pointer.
		assertEquals(Arrays.asList(
				"touch 0 1 0", "pointer 0 0 10.0 20.0 600 1.25",
				"touch 0 2 1", "pointer 0 0 10.0 20.0 600 1.5", "pointer 1 1 30.0 40.0 600 1.5",
				"touchHistory 2 1", "touchSample 0 12.0 22.0 600 1.75", "touchSample 1 32.0 42.0 600 1.75",
				"touch 1 2 0", "pointer 0 0 14.0 24.0 600 2.0", "pointer 1 1 34.0 44.0 600 2.0",
				"touch 2 2 0", "pointer 0 0 14.0 24.0 600 2.25", "pointer 1 1 34.0 44.0 600 2.25",
				"touch 2 1 0", "pointer 0 1 34.0 44.0 600 2.5"),
				touch(event(MotionEvent.ACTION_DOWN, 1250, FINGER, p(0, 10, 20)),
						event(secondDown, 1500, FINGER, p(0, 10, 20), p(1, 30, 40)),
						move,
						event(firstUp, 2250, FINGER, p(0, 14, 24), p(1, 34, 44)),
						event(MotionEvent.ACTION_UP, 2500, FINGER, p(1, 34, 44))));
		// The view is drawn again after each event.
		assertEquals(Collections.nCopies(5, "drawFrame"), Engine.renderCalls);

		// A cancel is forwarded like the other touch actions, carrying its own position.
		assertEquals(Arrays.asList("touch 0 1 0", "pointer 0 0 5.0 6.0 600 3.0", "touch 3 1 0", "pointer 0 0 7.0 8.0 600 3.5"),
				touch(event(MotionEvent.ACTION_DOWN, 3000, FINGER, p(0, 5, 6)),
						event(MotionEvent.ACTION_CANCEL, 3500, FINGER, p(0, 7, 8))));
	}

	@Test
	public void aStylusReachesTheEngineAsPenInputAndItsEraserErases() {
		makeSurface();
		Engine.renderCalls.clear();
		// Stylus pressure passes through unchanged (0.5, 0.75, 0.25), and the flag is false for a
		// stylus tip.
		assertEquals(Arrays.asList("pen 0 10.0 20.0 600 0.5 false 1.25", "pen 1 11.0 21.0 600 0.75 false 1.5",
				"pen 2 12.0 22.0 600 0.25 false 1.75"),
				touch(event(MotionEvent.ACTION_DOWN, 1250, STYLUS, new float[] { 0, 10, 20, 0.5f }),
						event(MotionEvent.ACTION_MOVE, 1500, STYLUS, new float[] { 0, 11, 21, 0.75f }),
						event(MotionEvent.ACTION_UP, 1750, STYLUS, new float[] { 0, 12, 22, 0.25f })));
		// Each pen event is followed by one frame.
		assertEquals(Collections.nCopies(3, "drawFrame"), Engine.renderCalls);

		// The eraser tool sets the flag to true; these points use p(), so pressure is 1.0.
		assertEquals(Arrays.asList("pen 0 30.0 40.0 600 1.0 true 2.0", "pen 1 31.0 41.0 600 1.0 true 2.25",
				"pen 2 31.0 41.0 600 1.0 true 2.5"),
				touch(event(MotionEvent.ACTION_DOWN, 2000, ERASER, p(0, 30, 40)),
						event(MotionEvent.ACTION_MOVE, 2250, ERASER, p(0, 31, 41)),
						event(MotionEvent.ACTION_UP, 2500, ERASER, p(0, 31, 41))));

		// A cancelled stroke ends the pen interaction and sends no pen event of its own.
		assertEquals(Arrays.asList("pen 0 50.0 60.0 600 1.0 false 3.0", "terminatePen"),
				touch(event(MotionEvent.ACTION_DOWN, 3000, STYLUS, p(0, 50, 60)),
						event(MotionEvent.ACTION_CANCEL, 3250, STYLUS, p(0, 50, 60))));
		// A cancel with no stroke under way still ends the pen interaction.
		assertEquals(Arrays.asList("terminatePen"), touch(event(MotionEvent.ACTION_CANCEL, 3500, ERASER, p(0, 50, 60))));
	}
}
