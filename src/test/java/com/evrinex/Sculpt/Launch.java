package com.evrinex.Sculpt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.evrinex.ak.IFunction;
import com.evrinex.ak.Registry;
import com.evrinex.components.analytics.AnalyticsTracker;
import com.mixpanel.android.mpmetrics.MPConfig;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the Sculpt tests share: MainActivity launched the way the launcher does, with mixpanel kept
 * on this machine (as AnalyticsTrackerTest does), and the engine's answers recorded by name.
 */
public final class Launch {
	private Launch() {
	}

	/**
	 * Points every mixpanel endpoint at a closed port on 127.0.0.1, queues events until a flush
	 * is asked for, and gives the app a fresh tracker with no token yet.
	 */
	static void keepAnalyticsLocal() {
		keepAnalyticsLocal("http://127.0.0.1:1/");
	}

	/** The same, with every mixpanel endpoint at the given local address. */
	public static void keepAnalyticsLocal(String endpointUrl) {
		Bundle config = new Bundle();
		for (String endpoint : new String[] { "EventsEndpoint", "EventsFallbackEndpoint", "PeopleEndpoint",
				"PeopleFallbackEndpoint", "DecideEndpoint", "DecideFallbackEndpoint", "EditorUrl" })
			config.putString("com.mixpanel.android.MPConfig." + endpoint, endpointUrl);
		for (String flag : new String[] { "DisableFallback", "DisableAppOpenEvent", "DisableGestureBindingUI", "DisableEmulatorBindingUI" })
			config.putBoolean("com.mixpanel.android.MPConfig." + flag, true);
		// The longest interval keeps events queued until a flush is asked for.
		config.putInt("com.mixpanel.android.MPConfig.FlushInterval", Integer.MAX_VALUE);
		// Replaces the shared config, so it must run before a mixpanel instance is made from it.
		ReflectionHelpers.setStaticField(MPConfig.class, "sInstance",
				ReflectionHelpers.callConstructor(MPConfig.class, ClassParameter.from(Bundle.class, config)));
		// A tracker made by an earlier test would keep the old config and token.
		ReflectionHelpers.setStaticField(AnalyticsTracker.class, "instance", null);
		ReflectionHelpers.setStaticField(AnalyticsTracker.class, "token", null);
	}

	/** Stops the worker thread of the mixpanel the tracker started, if it started one. */
	static void stopAnalytics() {
		MixpanelAPI mixpanel = ReflectionHelpers.getField(AnalyticsTracker.getInstance(), "mixpanel");
		if (mixpanel != null)
			ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(mixpanel, "mMessages"), "hardKill");
	}

	/** The user accepted the license on an earlier run. */
	static void eulaAccepted() {
		// commit writes at once, so the activity sees the choice when it starts.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("show_eula", false).commit();
	}

	static ActivityController<MainActivity> start() {
		// setup runs create, start and resume; idle then runs what they posted.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return controller;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the background threads work and runs what they post to the main looper, for at most 5 s. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// The sleep gives background threads time, and idle runs what they posted. The check after
		// the loop fails with "timed out".
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/**
	 * Plays an engine function: each call is recorded as name + arguments, and the answer is
	 * returned.
	 */
	static void answer(String name, List<String> calls, Object answer) {
		Registry.setValue(name, new IFunction() {
			@Override
			public Object callback(int argCount, Object[] args) {
				calls.add(name + Arrays.toString(args));
				return answer;
			}
		});
	}

	static List<String> calls() {
		// Synchronized, since engine functions may be called from background threads.
		return Collections.synchronizedList(new ArrayList<>());
	}

	/**
	 * The names of the events in mixpanel's queue, oldest first, once a marker tracked now has
	 * reached it (mixpanel's worker handles messages in order), without the marker.
	 */
	public static List<String> trackedEvents() throws InterruptedException {
		AnalyticsTracker tracker = AnalyticsTracker.getInstance();
		MixpanelAPI mixpanel = ReflectionHelpers.getField(tracker, "mixpanel");
		// The worker writes in order, so once the marker is in the queue every earlier event is
		// too.
		mixpanel.track("marker", null);
		idleUntil(() -> queue().contains("marker"));
		List<String> events = queue();
		events.remove("marker");
		return events;
	}

	private static List<String> queue() {
		List<String> events = new ArrayList<>();
		File file = RuntimeEnvironment.getApplication().getDatabasePath("mixpanel");
		if (!file.exists())
			return events;
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
				Cursor rows = db.rawQuery("SELECT data FROM events ORDER BY _id", null)) {
			while (rows.moveToNext())
				events.add(new JSONObject(rows.getString(0)).getString("event"));
		} catch (Exception e) {
			// not created yet by mixpanel's worker
		}
		return events;
	}
}
