/*
 * Robolectric tests that drive sign-in and sign-out from end to end. A loopback HTTP server plays
 * the sign-in page, and each engine function is a lambda in Registry that records what the app
 * passes it. setUp starts the server, registers those functions and a local broadcast receiver.
 * Each test then starts MainActivity or LoginActivity, walks the flow and checks the recorded
 * lists (broadcasts, stored, memberIds, told) and the stored preferences. The helpers follow a
 * fixed order: loginRequested takes the started intent, openLogin builds the login screen,
 * signInOnPage plays the page through the app's WebViewClient, and handResult hands the screen's
 * result back to the gallery. JUnit makes a new instance for each test, so every list starts
 * empty.
 */
package com.evrinex.gallery;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrinex.Sculpt.Launch;
import com.evrinex.Sculpt.MainActivity;
import com.evrinex.ak.IFunction;
import com.evrinex.ak.Registry;
import com.evrinex.components.analytics.AnalyticsTracker;
import com.evrinex.gallery.user.LoginActivity;
import com.evrinex.gallery.user.MarketplacePreferences;
import com.evrinex.gallery.user.MarketplaceUser;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/**
 * Sign-in and sign-out: requireSignIn, the login screen on a local sign-in page, the gallery's handling
 * of its result, the stored session at start, the engine's login pop and showLogin, sign-out from the
 * own header, and the user info the app stores in the engine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInTest {
	/**
	 * LOGIN is the action of every login event, and its type rides in the extra LOGIN + ".type"
	 * (values such as LOGIN + ".signIn.finish"). CLEAR is a separate action with no type.
	 */
	private static final String LOGIN = "com.evrinex.login.event", CLEAR = "com.evrinex.clear.collection";

	/**
	 * Bound to the loopback address on a port the system picks, started in setUp and stopped in
	 * tearDown.
	 */
	private HttpServer server;
	private String base;
	/**
	 * Set by start(). Tests that build their own MainActivity leave it null, so handResult works
	 * only after start().
	 */
	private MainActivity activity;
	/** The broadcasts seen: the login event's type, or the clear-collection action. */
	private final List<String> broadcasts = new ArrayList<>();
	/** What ak.Marketplace.storeUserInfo was given, one map a call. */
	private final List<Map<String, Object>> stored = new ArrayList<>();
	/** Member ids getMemberInfoA was asked for. */
	private final List<Object> memberIds = new ArrayList<>();
	/** What the callbacks given to requireSignIn were told, in order. */
	private final List<String> told = new ArrayList<>();
	/**
	 * One receiver takes both actions, so a sign-out and the clear that follows land in a single
	 * list in the order they were sent.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A login event is recorded by its type extra, and anything else by its action. A
			// sign-out therefore reads [LOGIN + ".signOut", CLEAR].
			broadcasts.add(LOGIN.equals(intent.getAction()) ? intent.getStringExtra(LOGIN + ".type") : intent.getAction());
		}
	};

	@Before
	public void setUp() throws IOException {
		// The sign-in page: a form whose post redirects to the page that carries the sessions.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// A GET gets the form page. A POST gets a 302 to /welcome carrying both session ids and
		// the first-sign-in flag. That URL is only handed to the WebViewClient and never fetched.
		server.createContext("/signin", ex -> {
			if ("POST".equals(ex.getRequestMethod())) {
				String form = new String(ex.getRequestBody().readAllBytes(), UTF_8);
				// For example, the body "user=me&first=true" gives "true". Any body without that
				// exact substring, including "first=false", gives "false".
				String first = form.contains("first=true") ? "true" : "false";
				ex.getResponseHeaders().add("Location", base + "/welcome?session=web-session&secure=web-secure&first=" + first);
				// A length of -1 tells HttpServer the response has no body.
				ex.sendResponseHeaders(302, -1);
				// Closing ends the exchange, and the return keeps the GET branch from also writing
				// a page.
				ex.close();
				return;
			}
			// The form posts back to /signin, so signInOnPage's POST to the loaded URL lands in
			// the branch above.
			byte[] page = "<html><body><form method=\"post\" action=\"/signin\"><input name=\"user\"></form></body></html>".getBytes(UTF_8);
			ex.sendResponseHeaders(200, page.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(page);
			}
		});
		server.start();
		// The real port is read back from the bound address because port 0 let the system choose
		// it.
		base = "http://127.0.0.1:" + server.getAddress().getPort();

		// The engine's side: the sign-in URL, the session in a URL, the user store and the member.
		Registry.setValue("ak.Marketplace.getSignInURL", (IFunction) (n, args) -> base + "/signin");
		Registry.setValue("ak.Marketplace.parseURLForSessionID", queryParameter("session"));
		Registry.setValue("ak.Marketplace.parseURLForSecureSessionID", queryParameter("secure"));
		Registry.setValue("ak.Marketplace.parseURLForFirstSignInStatus", queryParameter("first"));
		// Each call is recorded as a copy, so the caller can reuse its map without changing the
		// record. TreeMap equality also compares entries, so Map.of values can be used in
		// assertions.
		Registry.setValue("ak.Marketplace.storeUserInfo", (IFunction) (n, args) -> {
			stored.add(new TreeMap<>((Map<String, Object>) args[0]));
			return null;
		});
		// The function records the id it was asked for (null when the app asks by session). It
		// then calls the block in args[1] synchronously with (info, null). userId 7.0 is a double;
		// the app reads it back as the int 7.
		Registry.setValue("ak.Gallery.Member.getMemberInfoA", (IFunction) (n, args) -> {
			memberIds.add(args[0]);
			TreeMap<String, Object> info = new TreeMap<>(Map.of("userId", 7.0, "userName", "Me",
					"userDescription", "Own words", "userAvatar", base + "/me.png"));
			return ((IFunction) args[1]).callback(2, new Object[] { info, null });
		});
		// The receiver is registered twice, once per filter. A single unregisterReceiver call in
		// tearDown drops both.
		LocalBroadcastManager.getInstance(context()).registerReceiver(receiver, new IntentFilter(LOGIN));
		LocalBroadcastManager.getInstance(context()).registerReceiver(receiver, new IntentFilter(CLEAR));
	}

	@After
	public void tearDown() {
		LocalBroadcastManager.getInstance(context()).unregisterReceiver(receiver);
		// A delay of 0 stops the server at once.
		server.stop(0);
	}

	private static IFunction queryParameter(String name) {
		// A null URL answers null without parsing. For example,
		// "…/welcome?session=web-session&secure=web-secure&first=false" gives "web-session" for
		// "session".
		return (n, args) -> args[0] == null ? null : Uri.parse((String) args[0]).getQueryParameter(name);
	}

	private static Context context() {
		// The application context, shared by the preferences, the broadcast manager and the login
		// intents.
		return RuntimeEnvironment.getApplication();
	}

	private void start() {
		// setup() runs create, start and resume. Idling then runs whatever onCreate posted, such
		// as signing in again with a stored session.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
	}

	private SignInCallbacks waiter(String name) {
		// Each callback appends "<name> start" or "<name> stop" to told, so a test can check which
		// callbacks ran and how often.
		return new SignInCallbacks() {
			@Override
			public void onStart() {
				told.add(name + " start");
			}

			@Override
			public void onStop() {
				told.add(name + " stop");
			}
		};
	}

	/** The login screen the gallery asked for (request 3), taken from what it started. */
	private static ShadowActivity.IntentForResult loginRequested(Activity gallery) {
		// Reading the next started activity consumes it. A second read that returns null proves
		// only one login screen was asked for.
		ShadowActivity.IntentForResult started = shadowOf(gallery).getNextStartedActivityForResult();
		assertNotNull(started);
		assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(3, started.requestCode);
		return started;
	}

	/** Opens the login screen with the intent and taps its login button, which shows the web form. */
	private static LoginActivity openLogin(Intent intent) {
		// A fresh login screen is built for each call. Its intent decides whether a result goes
		// back to a gallery.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		// performClick returns true only when a click listener ran, which guards against the
		// button losing its listener.
		assertTrue(login.findViewById(GalleryResourceIds.login_button).performClick());
		// Idling runs whatever the click posted before the caller reads the WebView.
		ShadowLooper.idleMainLooper();
		return login;
	}

	/**
	 * Plays the sign-in page the way the WebView would: it fetches the page the login screen loaded,
	 * then the user posts the form and the server's redirect goes through the app's WebViewClient.
	 */
	private static void signInOnPage(LoginActivity login, boolean firstSignIn) throws IOException {
		WebView web = login.findViewById(GalleryResourceIds.loginView);
		ShadowWebView shadow = shadowOf(web);
		WebViewClient client = shadow.getWebViewClient();
		// The shadow WebView only records what was loaded. The test fetches the page with
		// HttpURLConnection to show the server really serves the form there.
		String page = shadow.getLastLoadedUrl();
		HttpURLConnection get = (HttpURLConnection) new URL(page).openConnection();
		assertTrue(new String(get.getInputStream().readAllBytes(), UTF_8).contains("<form"));
		// The client sees the form page start and finish, as a WebView would report them, before
		// any session exists.
		client.onPageStarted(web, page, null);
		client.onPageFinished(web, page);
		// The form page itself carries no session.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());

		// The form is posted to the same URL. With redirects not followed, the 302 and its
		// Location come back to the test.
		HttpURLConnection post = (HttpURLConnection) new URL(page).openConnection();
		post.setInstanceFollowRedirects(false);
		post.setDoOutput(true);
		// Writing to the output stream makes HttpURLConnection send a POST. The first flag goes
		// into the body that the server checks.
		post.getOutputStream().write(("user=me&first=" + firstSignIn).getBytes(UTF_8));
		assertEquals(302, post.getResponseCode());
		String redirect = post.getHeaderField("Location");
		// A true result means the app's client handled the redirect itself instead of letting the
		// WebView load it. It must hold for the session to be read.
		assertTrue(client.shouldOverrideUrlLoading(web, redirect));
		client.onPageStarted(web, redirect, null);
		client.onPageFinished(web, redirect);
	}

	/** Hands the login screen's result to the gallery, as Android does when it finishes. */
	private void handResult(ShadowActivity.IntentForResult started, LoginActivity login) {
		// The shadow matches the result to the recorded request by its intent. When the login
		// screen set no result, the code is RESULT_CANCELED and the intent is null.
		shadowOf(activity).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void requireSignInWithoutSessionOpensLoginOnceHowManyEverWait() {
		start();
		activity.requireSignIn(waiter("follow"));
		activity.requireSignIn(waiter("comment"));
		activity.requireSignIn(waiter("like"));
		loginRequested(activity);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(Collections.emptyList(), told);
	}

	@Test
	public void theLoginScreenLoadsTheSignInPageAndReturnsTheSessionsItsRedirectCarries() throws IOException {
		// The login screen opens on its own here, with no gallery waiting for its result.
		LoginActivity login = openLogin(new Intent(context(), LoginActivity.class));
		WebView web = login.findViewById(GalleryResourceIds.loginView);
		assertEquals(base + "/signin", shadowOf(web).getLastLoadedUrl());
		// The class is checked by the end of its name, since only its name is known here.
		assertTrue(shadowOf(web).getWebViewClient().getClass().getName().endsWith("LoginWebViewClient"));

		signInOnPage(login, false);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("web-session", shadowOf(login).getResultIntent().getStringExtra("sessionId"));
		assertEquals("web-secure", shadowOf(login).getResultIntent().getStringExtra("securesessionId"));
		// A successful sign-in also sets the contentUnlocked preference.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(context()).getBoolean("contentUnlocked", false));
		// The screen finishes after a delay, not at once. 500 ms of main-looper time is enough for
		// that delay.
		assertFalse(login.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(login.isFinishing());
	}

	@Test
	public void aSignInFromTheLoginScreenIsStoredBroadcastLoadsTheMemberAndRunsTheWaiters() throws IOException {
		start();
		activity.requireSignIn(waiter("follow"));
		activity.requireSignIn(waiter("comment"));
		ShadowActivity.IntentForResult started = loginRequested(activity);
		LoginActivity login = openLogin(started.intent);
		signInOnPage(login, false);
		// Cleared so that index 0 is the first member request the result itself causes.
		memberIds.clear();
		handResult(started, login);

		assertEquals("web-session", MarketplacePreferences.getSession(activity));
		assertEquals("web-secure", MarketplacePreferences.getSecureSession(activity));
		assertEquals(Arrays.asList(LOGIN + ".signIn.finish", LOGIN + ".dataRecieved"), broadcasts);
		// The member is asked for by session (no id); the headers may then load its avatar by id.
		assertEquals(null, memberIds.get(0));
		// The engine's 7.0 is stored as the int 7.
		assertEquals(7, MarketplacePreferences.getUserId(activity));
		assertEquals("Me", MarketplacePreferences.getUserName(activity));
		assertEquals("Own words", prefs().getString("marketPlaceUserDescription", null));
		assertEquals(base + "/me.png", prefs().getString("marketPlaceUserAvatarUrl", null));
		// Both waiters ran once. containsAll allows either order.
		assertEquals(2, told.size());
		assertTrue(told.containsAll(Arrays.asList("follow start", "comment start")));
		// The sign-in is done: the next caller runs at once.
		activity.requireSignIn(waiter("like"));
		assertEquals("like start", told.get(2));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	private static android.content.SharedPreferences prefs() {
		// The marketplace settings file is read directly. Mode 0 is MODE_PRIVATE.
		return context().getSharedPreferences("com.evrinex.marketplace.settings", 0);
	}

	@Test
	public void theMembersInfoIsStoredInTheEngineUnderEachFieldsOwnKey() {
		start();
		activity.showLogin();
		ShadowActivity.IntentForResult started = loginRequested(activity);
		// Cleared so only the maps this result produces remain. The result is handed over
		// directly, with no login screen built.
		stored.clear();
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
				new Intent().putExtra("sessionId", "s-1").putExtra("securesessionId", "ss-1"));
		ShadowLooper.idleMainLooper();

		assertEquals(Arrays.asList(Map.of("mpSession", "s-1"), Map.of("mpSecureSession", "ss-1"),
				Map.of("mpUserId", 7.0), Map.of("mpUserDescription", "Own words"), Map.of("mpUserName", "Me"),
				Map.of("mpUserAvatarPath", base + "/me.png")), stored);
		assertEquals("Me", MarketplaceUser.getInstance().getUserName());
		assertEquals("Own words", MarketplaceUser.getInstance().getUserDescription());
		assertEquals(base + "/me.png", MarketplaceUser.getInstance().getAvatarPath());

		// The member's info can't be had: the stored profile stays as it was.
		Registry.setValue("ak.Gallery.Member.getMemberInfoA", (IFunction) (n, args) -> ((IFunction) args[1]).callback(2, new Object[] { null, "offline" }));
		stored.clear();
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
				new Intent().putExtra("sessionId", "s-2").putExtra("securesessionId", "ss-2"));
		ShadowLooper.idleMainLooper();
		// Only the two session maps are stored when the member lookup fails.
		assertEquals(Arrays.asList(Map.of("mpSession", "s-2"), Map.of("mpSecureSession", "ss-2")), stored);
		assertEquals("Me", MarketplaceUser.getInstance().getUserName());
	}

	@Test
	public void cancellingTheLoginRunsTheStopCallbacksAndBroadcastsTheCancel() {
		start();
		activity.requireSignIn(waiter("follow"));
		activity.requireSignIn(waiter("comment"));
		ShadowActivity.IntentForResult started = loginRequested(activity);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
		// The cancel button finishes the screen at once, unlike the delayed finish after a
		// sign-in.
		assertTrue(login.findViewById(GalleryResourceIds.login_cancel).performClick());
		assertTrue(login.isFinishing());
		handResult(started, login);

		assertEquals(2, told.size());
		assertTrue(told.containsAll(Arrays.asList("follow stop", "comment stop")));
		assertEquals(Arrays.asList(LOGIN + ".signIn.cancel"), broadcasts);
		// A cancel stores no session.
		assertFalse(MarketplacePreferences.hasSession(activity));
		// Nobody waits any more: the next caller opens a new login screen.
		activity.requireSignIn(waiter("like"));
		loginRequested(activity);
	}

	@Test
	public void aFirstSignInIsTrackedApartFromAnOrdinaryOne() throws Exception {
		// Analytics are pointed at the local server before any sign-in is tracked.
		MixpanelAPI mixpanel = startMixpanel();
		try {
			// Each pass uses a new login screen, first with the first-sign-in flag set and then
			// without it.
			for (boolean first : new boolean[] { true, false }) {
				LoginActivity login = openLogin(new Intent(context(), LoginActivity.class));
				signInOnPage(login, first);
				assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
			}
			// The events come back in the order they were tracked, one for each pass.
			assertEquals(Arrays.asList("first sign in", "sign in"), Launch.trackedEvents());
		}
		finally {
			// hardKill stops Mixpanel's worker thread. It sits in finally so the thread stops even
			// when an assertion fails.
			ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(mixpanel, "mMessages"), "hardKill");
		}
	}

	@Test
	public void aStoredSessionIsSignedInAgainAtStartAndRequireSignInThenRunsAtOnce() {
		// The sessions are saved before the activity exists, so its start-up finds them.
		MarketplacePreferences.setSession("stored-session", context());
		MarketplacePreferences.setSecureSession("stored-secure", context());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();

		// containsAll is used because the member's fields are stored in further calls.
		assertTrue(stored.containsAll(Arrays.asList(Map.of("mpSession", "stored-session"), Map.of("mpSecureSession", "stored-secure"))));
		assertTrue(broadcasts.containsAll(Arrays.asList(LOGIN + ".signIn.finish", LOGIN + ".dataRecieved")));
		// A null id means the member was asked for by session.
		assertTrue(memberIds.contains(null));
		assertEquals("Me", MarketplacePreferences.getUserName(main));
		assertEquals(7, MarketplacePreferences.getUserId(main));

		// With a session present, the callback runs synchronously, before any idling.
		main.requireSignIn(waiter("publish"));
		assertEquals(Arrays.asList("publish start"), told);
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}

	@Test
	public void signingOutFromTheOwnHeaderClearsTheUserAndBroadcastsSignOutAndClearCollection() throws Exception {
		MarketplacePreferences.setSession("session-1", context());
		MarketplacePreferences.setSecureSession("secure-1", context());
		// User id 7 together with the sessions gives the own header a signed-in member to show.
		MarketplacePreferences.setUserId(7, context());
		start();
		// The home item opens the own gallery, whose header holds the sign-out button.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		// The header appears only after background work finishes, so this polls instead of idling
		// once.
		idleUntil(() -> activity.findViewById(GalleryResourceIds.button_signout) != null);
		assertEquals("Me", MarketplaceUser.getInstance().getUserName());
		// Cleared so only what the sign-out causes is checked.
		broadcasts.clear();
		stored.clear();

		assertTrue(activity.findViewById(GalleryResourceIds.button_signout).performClick());
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList(LOGIN + ".signOut", CLEAR), broadcasts);
		// Sign-out leaves empty strings and -1, not null.
		assertEquals("", MarketplacePreferences.getSession(activity));
		assertEquals("", MarketplacePreferences.getSecureSession(activity));
		assertEquals("", MarketplaceUser.getInstance().getUserName());
		assertEquals(Integer.valueOf(-1), MarketplaceUser.getInstance().getUserId());
		// The engine gets the cleared user id as the double -1.0.
		assertTrue(stored.containsAll(Arrays.asList(Map.of("mpSession", ""), Map.of("mpSecureSession", ""),
				Map.of("mpUserId", -1.0), Map.of("mpUserName", ""))));
	}

	@Test
	public void theEnginesLoginPopAndHideHudOpenTheLoginScreenWithTheSameResultHandling() throws IOException {
		start();
		// Only one of the two popHUD strings opens the login screen. The other leaves nothing
		// started.
		Registry.callFunction("ak.NativeUI.popHUD", "Another String", null);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		Registry.callFunction("ak.NativeUI.popHUD", "Shared String _1", null);
		ShadowActivity.IntentForResult fromPop = loginRequested(activity);
		LoginActivity login = openLogin(fromPop.intent);
		signInOnPage(login, false);
		handResult(fromPop, login);
		assertEquals("web-session", MarketplacePreferences.getSession(activity));
		assertEquals(Arrays.asList(LOGIN + ".signIn.finish", LOGIN + ".dataRecieved"), broadcasts);

		broadcasts.clear();
		// The second path goes through showLogin and is cancelled. It ends in the same result
		// handling as the first.
		activity.showLogin();
		ShadowActivity.IntentForResult fromHide = loginRequested(activity);
		LoginActivity cancelled = Robolectric.buildActivity(LoginActivity.class, fromHide.intent).setup().get();
		cancelled.findViewById(GalleryResourceIds.login_cancel).performClick();
		handResult(fromHide, cancelled);
		assertEquals(Arrays.asList(LOGIN + ".signIn.cancel"), broadcasts);
	}

	/** Mixpanel, as AnalyticsTracker uses it, with every endpoint on this test's local server. */
	private MixpanelAPI startMixpanel() {
		// The endpoints must be local before initialize creates the Mixpanel instance.
		Launch.keepAnalyticsLocal(base + "/mixpanel");
		AnalyticsTracker.setToken("sign-in-token");
		AnalyticsTracker.getInstance().initialize(context());
		// The tracker's Mixpanel instance is read by reflection so the test can stop its worker.
		return ReflectionHelpers.getField(AnalyticsTracker.getInstance(), "mixpanel");
	}

	/** Lets the background threads work and runs what they post to the main looper, for at most 5 s. */
	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Polls every 10 ms, running posted main-looper work each time, until done holds or 5000
		// ms have passed.
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		// A final check, so a timeout fails with "timed out" instead of passing silently.
		assertTrue("timed out", done.getAsBoolean());
	}
}
