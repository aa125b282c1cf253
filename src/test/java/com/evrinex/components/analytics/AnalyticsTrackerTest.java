/*
 * Tests AnalyticsTracker against the mixpanel library it wraps. setUp starts a loopback HTTP
 * server that records each request as "path body". It installs an MPConfig singleton that sends
 * every endpoint there, and it clears AnalyticsTracker's static instance and token. Each test sets
 * a token and initializes the tracker before tracking. Results are read from mixpanel's own SQLite
 * queue and from the recorded posts, polling with idleUntil because mixpanel's worker thread does
 * the writing. tearDown stops that worker and then the server.
 */
package com.evrinex.components.analytics;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Looper;

import com.mixpanel.android.mpmetrics.MPConfig;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Runs AnalyticsTracker on the real mixpanel library. Mixpanel's config points every endpoint at an
 * HTTP server on 127.0.0.1, so nothing leaves the machine; its queue is read from its own database.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {
	private static final String TOKEN = "test-token";

	/**
	 * The server's handler thread adds entries while the test thread reads them, so a thread-safe
	 * list is used.
	 */
	private final List<String> posted = new CopyOnWriteArrayList<>();
	private Application app;
	private HttpServer server;
	private AnalyticsTracker tracker;

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			posted.add(ex.getRequestURI().getPath() + " " + new String(ex.getRequestBody().readAllBytes(), UTF_8));
			// /decide gets an empty JSON object, and every other path gets "1".
			byte[] reply = (ex.getRequestURI().getPath().equals("/decide") ? "{}" : "1").getBytes(UTF_8);
			ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, reply.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		Bundle config = new Bundle();
		// Primary and fallback endpoints point at the same local path.
		for (String[] endpoint : new String[][] { { "EventsEndpoint", "/track" }, { "EventsFallbackEndpoint", "/track" },
				{ "PeopleEndpoint", "/engage" }, { "PeopleFallbackEndpoint", "/engage" }, { "DecideEndpoint", "/decide" },
				{ "DecideFallbackEndpoint", "/decide" }, { "EditorUrl", "/editor" } })
			config.putString("com.mixpanel.android.MPConfig." + endpoint[0], base + endpoint[1]);
		for (String flag : new String[] { "DisableFallback", "DisableAppOpenEvent", "DisableGestureBindingUI", "DisableEmulatorBindingUI" })
			config.putBoolean("com.mixpanel.android.MPConfig." + flag, true);
		config.putInt("com.mixpanel.android.MPConfig.FlushInterval", Integer.MAX_VALUE); // flushes only when asked
		// Left in place after the test: a later mixpanel user in this sandbox reaches only a closed local port.
		ReflectionHelpers.setStaticField(MPConfig.class, "sInstance",
				ReflectionHelpers.callConstructor(MPConfig.class, ClassParameter.from(Bundle.class, config)));

		// Clearing both statics makes getInstance build a fresh tracker with no token, so the
		// first setToken of each test takes effect.
		ReflectionHelpers.setStaticField(AnalyticsTracker.class, "instance", null);
		ReflectionHelpers.setStaticField(AnalyticsTracker.class, "token", null);
		app = RuntimeEnvironment.getApplication();
		tracker = AnalyticsTracker.getInstance();
	}

	@After
	public void tearDown() {
		MixpanelAPI mixpanel = ReflectionHelpers.getField(tracker, "mixpanel");
		// Read by reflection; it is skipped when null.
		if (mixpanel != null) // stops mixpanel's worker thread
			ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(mixpanel, "mMessages"), "hardKill");
		// Zero seconds: the server stops without waiting for open exchanges.
		server.stop(0);
	}

	@Test
	public void eventsInBothFormsReachMixpanelsQueueWithTheirPropertiesUnderTheFirstToken() throws Exception {
		AnalyticsTracker.setToken(TOKEN);
		// The second token is expected to be ignored; every event below carries TOKEN.
		AnalyticsTracker.setToken("later-token");
		tracker.initialize(app);
		tracker.trackEvent("gallery opened", "section", "featured");
		tracker.trackEvent("sculpture shared", new JSONObject().put("target", "mail").put("count", 2));

		List<JSONObject> queue = awaitQueue(2);
		assertEquals("gallery opened", queue.get(0).getString("event"));
		JSONObject first = queue.get(0).getJSONObject("properties");
		assertEquals("featured", first.getString("section"));
		assertEquals(TOKEN, first.getString("token"));
		assertEquals("sculpture shared", queue.get(1).getString("event"));
		JSONObject second = queue.get(1).getJSONObject("properties");
		assertEquals("mail", second.getString("target"));
		assertEquals(2, second.getInt("count"));
		assertEquals(TOKEN, second.getString("token"));
	}

	@Test
	public void flushPostsTheQueuedEventsToTheEventsEndpointAndEmptiesTheQueue() throws Exception {
		AnalyticsTracker.setToken(TOKEN);
		tracker.initialize(app);
		tracker.trackEvent("model exported", "format", "stl");
		// The event must already be in the queue, or the flush could run before there is anything
		// to send.
		awaitQueue(1);
		tracker.flush();

		// Finishes only when exactly one batch has been posted and the local queue is empty.
		idleUntil(() -> trackPosts().size() == 1 && queue().isEmpty());
		JSONArray sent = trackPosts().get(0);
		assertEquals(1, sent.length());
		assertEquals("model exported", sent.getJSONObject(0).getString("event"));
		assertEquals("stl", sent.getJSONObject(0).getJSONObject("properties").getString("format"));
	}

	@Test
	public void disabledTrackingSkipsEventsAndFlush() throws Exception {
		AnalyticsTracker.setToken(TOKEN);
		tracker.initialize(app);
		tracker.trackEvent("before", "when", "enabled");
		awaitQueue(1);

		tracker.setTrackingEnabled(false);
		tracker.trackEvent("skipped", "form", "single");
		tracker.trackEvent("skipped too", new JSONObject().put("form", "object"));
		tracker.flush();
		// Mixpanel's worker handles messages in order: once this marker is queued, a flush or an event
		// sent before it would have been handled too.
		((MixpanelAPI) ReflectionHelpers.getField(tracker, "mixpanel")).track("marker", null);

		List<JSONObject> queue = awaitQueue(2);
		assertEquals("before", queue.get(0).getString("event"));
		assertEquals("marker", queue.get(1).getString("event"));
		// No flush reached the server: both the explicit flush and the interval are ruled out.
		assertTrue("nothing was posted to /track", trackPosts().isEmpty());
	}

	@Test
	public void ignoreFlagIsRegisteredAndClearedAsASuperProperty() throws Exception {
		AnalyticsTracker.setToken(TOKEN);
		tracker.initialize(app);
		MixpanelAPI mixpanel = ReflectionHelpers.getField(tracker, "mixpanel");

		tracker.registerIgnoreFlag();
		// "$ignore" is set as a super property, so it is added to every later event's properties.
		assertTrue(mixpanel.getSuperProperties().getBoolean("$ignore"));
		tracker.unregisterIgnoreFlag();
		assertFalse(mixpanel.getSuperProperties().has("$ignore"));
	}

	/** The events waiting in mixpanel's own queue, oldest first. */
	private List<JSONObject> queue() {
		List<JSONObject> events = new ArrayList<>();
		// Until mixpanel's worker first writes, this file may not exist, and the queue reads as
		// empty.
		File file = app.getDatabasePath("mixpanel");
		if (!file.exists())
			return events;
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
				Cursor rows = db.rawQuery("SELECT data FROM events ORDER BY _id", null)) {
			while (rows.moveToNext())
				events.add(new JSONObject(rows.getString(0)));
		} catch (SQLiteException e) {
			// not created yet by mixpanel's worker
		} catch (Exception e) {
			// Any other failure, such as a row that is not valid JSON, fails the test.
			throw new AssertionError(e);
		}
		return events;
	}

	private List<JSONObject> awaitQueue(int size) throws InterruptedException {
		// Waits for at least size events and then asserts exactly size, so an extra event also
		// fails.
		idleUntil(() -> queue().size() >= size);
		List<JSONObject> events = queue();
		assertEquals(size, events.size());
		return events;
	}

	/** The event batches posted to the events endpoint: form field "data", base64 of a JSON array. */
	private List<JSONArray> trackPosts() {
		List<JSONArray> batches = new ArrayList<>();
		for (String post : posted) {
			if (!post.startsWith("/track "))
				continue;
			// substring(7) drops the "/track " prefix; the rest is a form body of &-separated
			// fields.
			for (String field : post.substring(7).split("&")) {
				if (field.startsWith("data=")) {
					try {
						// Drops the "data=" prefix, then URL-decodes; the MIME decoder accepts
						// base64 with line breaks.
						String data = URLDecoder.decode(field.substring(5), "UTF-8");
						batches.add(new JSONArray(new String(Base64.getMimeDecoder().decode(data), UTF_8)));
					} catch (Exception e) {
						throw new AssertionError(post, e);
					}
				}
			}
		}
		return batches;
	}

	/** Lets mixpanel's worker thread run and the main looper idle, for at most 5 s. */
	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Checks every 10 ms until done or until 5000 ms have passed.
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			// Runs tasks posted to the main looper so that callbacks from the worker can finish.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One final check, so a timeout fails with this message.
		assertTrue("timed out waiting for mixpanel", done.getAsBoolean());
	}
}
