/*
 * Checks three services of the application object on the Robolectric main looper: repeating timers
 * that count their fires in Engine.timerFires, runnables handed over by handle from another
 * thread, and the documents directory. setUp initializes the app and clears the fire counts, so
 * each test starts from zero.
 */
package com.evrinex.ak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evrinex.Sculpt.CreatureApplication;
import com.evrinex.engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApplicationCallbacksTest {
	private Application app;
	private final ShadowLooper main = shadowOf(Looper.getMainLooper());

	@Before
	public void setUp() {
		app = (CreatureApplication) RuntimeEnvironment.getApplication();
		app.initialize();
		// The counts are held on the Engine class and would otherwise carry over from an earlier
		// test.
		Engine.timerFires.clear();
	}

	/**
	 * An id that has never fired counts as 0.
	 */
	private static int fires(long timerId) {
		return Engine.timerFires.getOrDefault(timerId, 0);
	}

	private void idleFor(long ms) {
		main.idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void timersFireEachIntervalUntilRemoved() {
		// Intervals are in seconds: 0.05 is 50 ms and 0.12 is 120 ms. At 49 ms nothing has fired,
		// and at 50 ms timer 7 fires once.
		app.createTimer(7, 0.05);
		app.createTimer(8, 0.12);
		idleFor(49);
		assertEquals(0, fires(7));
		idleFor(1);
		assertEquals(1, fires(7));
		// At 150 ms timer 7 has fired at 50, 100 and 150 ms, which is 3 times, and timer 8 has
		// fired once, at 120 ms.
		idleFor(100);
		assertEquals(3, fires(7));
		assertEquals(1, fires(8));

		// Each id stops only its own timer.
		app.removeTimer(8);
		// Timer 8 was removed at 150 ms, so only timer 7 fires again, at 200 and 250 ms, for a
		// total of 5.
		idleFor(100);
		assertEquals(5, fires(7));
		assertEquals(1, fires(8));

		app.removeTimer(7);
		idleFor(500);
		assertEquals(5, fires(7));
		assertEquals(1, fires(8));
	}

	@Test
	public void aMainThreadRunnableRunsOnceOnTheMainLooperAndIsFreed() throws Exception {
		final List<Thread> runs = new ArrayList<>();
		final long handle = Engine.put(new Runnable() {
			@Override
			public void run() {
				runs.add(Thread.currentThread());
			}
		});
		// The engine queues it from one of its own threads.
		Thread engineThread = new Thread(new Runnable() {
			@Override
			public void run() {
				app.onMainThreadRunnable(handle);
			}
		});
		// Joining makes sure the hand-over call has returned before the test checks that the
		// runnable has not run on the calling thread.
		engineThread.start();
		engineThread.join();
		assertTrue(runs.isEmpty());

		main.idle();
		assertEquals(1, runs.size());
		assertSame(Looper.getMainLooper().getThread(), runs.get(0));
		// Once the runnable has run, the handle no longer resolves, and a further idle does not
		// run it again.
		assertNull(Engine.get(handle));

		main.idle();
		assertEquals(1, runs.size());
	}

	@Test
	public void documentsAreAFolderInTheFilesDirectory() {
		File documents = new File(app.getDocumentsDirectory());
		assertEquals(new File(app.getFilesDir(), "Documents"), documents);
		assertTrue(documents.isDirectory());
	}
}
