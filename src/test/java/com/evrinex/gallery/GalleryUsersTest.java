/*
 * Robolectric tests of the member profile headers in MainActivity, with engine member functions
 * stubbed and avatars served by a local HTTP server. setUp starts a loopback server on a free port
 * that answers every path with a 7x5 PNG, filled with ADA_COLOR for paths ending in "ada.png" and
 * OWN_COLOR otherwise, so sampling a pixel shows which avatar was loaded. The member stubs answer
 * through the callback argument at once, recording the member ids asked for and each follow
 * toggle. Tests either store a session first to run signed in, or go through LoginActivity's
 * result, and the server is stopped after each test.
 */
package com.evrinex.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinex.Sculpt.MainActivity;
import com.evrinex.ak.IFunction;
import com.evrinex.ak.Registry;
import com.evrinex.gallery.user.LoginActivity;
import com.evrinex.gallery.user.MarketplacePreferences;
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/** Another member's gallery and profile header, and the own gallery's header signed in and out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryUsersTest {
	/**
	 * Two opaque colors that differ, so avatarShows can tell whose avatar the header shows.
	 */
	private static final int ADA_COLOR = 0xff3366cc, OWN_COLOR = 0xffcc6633;

	private HttpServer server;
	private String base;
	private MainActivity activity;
	/** Member ids getMemberInfoA was asked for, and toggleFollowStatusA's arguments. */
	private final List<Object> memberIds = Collections.synchronizedList(new ArrayList<>());
	private final List<String> toggles = new ArrayList<>();

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the system choose a free port; the backlog of 0 leaves the queue length to
		// the default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			Bitmap avatar = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
			avatar.eraseColor(ex.getRequestURI().getPath().endsWith("ada.png") ? ADA_COLOR : OWN_COLOR);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			avatar.compress(Bitmap.CompressFormat.PNG, 100, png);
			ex.sendResponseHeaders(200, png.size());
			try (OutputStream os = ex.getResponseBody()) {
				png.writeTo(os);
			}
		});
		server.start();
		// Avatar URLs are built on this base, using the port the server actually got.
		base = "http://127.0.0.1:" + server.getAddress().getPort();

		// The engine's member calls: the signed-in member (id null or 7) or Ada (42).
		Registry.setValue("ak.Gallery.Member.getMemberInfoA", new IFunction() {
			@Override
			public Object callback(int argCount, Object[] args) {
				memberIds.add(args[0]);
				// Double.valueOf(42) equals only a Double of 42.0, so the app must pass the id as
				// a double for Ada to be returned; any other id gets the signed-in member, id 7.
				boolean ada = Double.valueOf(42).equals(args[0]);
				TreeMap<String, Object> info = new TreeMap<>(Map.of(
						"userId", ada ? 42.0 : 7.0,
						"userName", ada ? "Ada" : "Me",
						"userDescription", ada ? "Sculpts dragons" : "Own words",
						"userAvatar", base + (ada ? "/ada.png" : "/me.png")));
				// Answers through the callback at args[1] with the info and a null second
				// argument, and returns the callback's result.
				return ((IFunction) args[1]).callback(2, new Object[] { info, null });
			}
		});
		// Always reports that the member is not yet followed.
		Registry.setValue("ak.Gallery.Member.isFollowingMemberA", new IFunction() {
			@Override
			public Object callback(int argCount, Object[] args) {
				return ((IFunction) args[1]).callback(2, new Object[] { false, null });
			}
		});
		Registry.setValue("ak.Gallery.Member.toggleFollowStatusA", new IFunction() {
			@Override
			public Object callback(int argCount, Object[] args) {
				// Records the member id and the requested follow state, such as "42.0 true", then
				// answers through the callback at args[2].
				toggles.add(args[0] + " " + args[1]);
				return ((IFunction) args[2]).callback(2, new Object[] { null, null });
			}
		});
	}

	@After
	public void stopServer() {
		// Stops the server at once, without waiting for open exchanges.
		server.stop(0);
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	private static void storeSession() {
		// User id 7 matches the id the info stub gives the signed-in member.
		MarketplacePreferences.setSession("session-1", context());
		MarketplacePreferences.setUserId(7, context());
	}

	private void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The image resource an ImageView was last given. */
	private int imageOf(int id) {
		// The resource id the ImageView's drawable was created from, which assertFollowButtons
		// compares with the follow selectors.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Returns false while the header is missing or still has no bitmap, so idleUntil keeps
	 * polling. Pixel (3,2) lies inside the 7x5 avatar.
	 */
	private boolean avatarShows(int color) {
		ImageView avatar = activity.findViewById(GalleryResourceIds.avatar);
		return avatar != null && avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(3, 2) == color;
	}

	/** The action bar's home button. */
	private void openOwnGallery() {
		shadowOf(activity).clickMenuItem(android.R.id.home);
		ShadowLooper.idleMainLooper();
	}

	private void click(int id) {
		assertTrue(activity.findViewById(id).performClick());
		ShadowLooper.idleMainLooper();
	}

	private void assertLoginRequested(ShadowActivity.IntentForResult started) {
		assertNotNull(started);
		assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
		// The login screen is started for a result with request code 3.
		assertEquals(3, started.requestCode);
	}

	private static Intent loginResult() {
		return new Intent().putExtra("sessionId", "session-2").putExtra("securesessionId", "secure-2");
	}

	/**
	 * Checks the portrait button and the landscape one together, and both must show the same
	 * follow state.
	 */
	private void assertFollowButtons(boolean following) {
		assertEquals(following ? Drawables.following_button_selector : Drawables.follow_button_selector,
				imageOf(GalleryResourceIds.follow_button));
		assertEquals(following ? Drawables.following_button_landscape_selector : Drawables.follow_button_landscape_selector,
				imageOf(GalleryResourceIds.follow_button1));
	}

	@Test
	public void aTappedMembersProfileShowsTheMemberAndFollowingWaitsForSignIn() throws Exception {
		start();
		activity.showMemberProfile("Ada", 42, true);
		idleUntil(() -> avatarShows(ADA_COLOR));
		assertTrue(memberIds.contains(42.0));
		assertEquals("Ada", text(GalleryResourceIds.username));
		assertEquals("Sculpts dragons", text(GalleryResourceIds.user_description));
		// Portrait: the header's follow button shows once the follow state is known.
		assertEquals(View.VISIBLE, activity.findViewById(GalleryResourceIds.follow_button).getVisibility());
		// In portrait only follow_button is visible; the landscape button stays gone.
		assertEquals(View.GONE, activity.findViewById(GalleryResourceIds.follow_button1).getVisibility());
		assertFollowButtons(false);

		// Signed out, the tap opens the login screen and the follow waits for its result.
		click(GalleryResourceIds.follow_button);
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertLoginRequested(login);
		assertEquals(Collections.emptyList(), toggles);
		// The login result stores the new session and then carries out the pending follow with
		// true, which switches both buttons to following.
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, loginResult());
		ShadowLooper.idleMainLooper();
		assertEquals("session-2", MarketplacePreferences.getSession(activity));
		assertEquals(Arrays.asList("42.0 true"), toggles);
		assertFollowButtons(true);
	}

	@Test
	public void signedInTheFollowButtonTogglesTheFollowStatusAndFollowsIt() throws Exception {
		storeSession();
		start();
		activity.showUserProfile("Ada", 42.0, true);
		idleUntil(() -> avatarShows(ADA_COLOR));
		assertEquals("Ada", text(GalleryResourceIds.username));
		assertFollowButtons(false);

		click(GalleryResourceIds.follow_button);
		// With a stored session, no login screen is started.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(Arrays.asList("42.0 true"), toggles);
		assertFollowButtons(true);
		click(GalleryResourceIds.follow_button);
		// Each tap asks for the opposite of the current state: the second tap sends false and both
		// buttons return to follow.
		assertEquals(Arrays.asList("42.0 true", "42.0 false"), toggles);
		assertFollowButtons(false);
	}

	@Test
	public void signedInTheOwnHeaderShowsTheMemberAndSignOutClearsTheSession() throws Exception {
		storeSession();
		start();
		openOwnGallery();
		idleUntil(() -> avatarShows(OWN_COLOR));
		assertTrue(memberIds.contains(7.0));
		assertEquals("Me", text(GalleryResourceIds.username1));
		assertEquals("Own words", text(GalleryResourceIds.user_description));
		// Signed in, the own header has no login button.
		assertNull(activity.findViewById(GalleryResourceIds.login_button));

		// Sign-out clears the stored session, resets the user id to 0 and empties the user name.
		// The header then shows the login banner with no sign-out button.
		click(GalleryResourceIds.button_signout);
		assertFalse(MarketplacePreferences.hasSession(activity));
		assertEquals(0, MarketplacePreferences.getUserId(activity));
		assertEquals("", MarketplacePreferences.getUserName(activity));
		// The header turns into the login banner.
		assertNotNull(activity.findViewById(GalleryResourceIds.login_button));
		assertNull(activity.findViewById(GalleryResourceIds.button_signout));
	}

	@Test
	public void signedOutTheOwnHeaderIsTheLoginBannerWhoseButtonOpensLogin() throws Exception {
		List<Object> created = new ArrayList<>();
		// Only records the name of each created collection and returns null, since this test
		// checks names only.
		Registry.setValue("ak.HomeScreen.collection.create", (IFunction) (count, args) -> {
			created.add(args[0]);
			return null;
		});
		start();
		openOwnGallery();
		assertTrue(content() instanceof UserFragment);
		// Opening the own gallery signed out creates the "local" collection last, and no
		// collection was created with an empty name.
		assertEquals("local", created.get(created.size() - 1));
		assertFalse(created.contains(""));
		assertNull(activity.findViewById(GalleryResourceIds.button_signout));
		click(GalleryResourceIds.login_button);
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertLoginRequested(login);

		// Signed in, the header becomes the member's own.
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, loginResult());
		idleUntil(() -> avatarShows(OWN_COLOR));
		assertEquals("Me", text(GalleryResourceIds.username1));
		assertNull(activity.findViewById(GalleryResourceIds.login_button));
		// Back returns to the community gallery.
		activity.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertTrue(content() instanceof SearchGalleryFragment);
	}

	/**
	 * The fragment currently held under the gallery content tag, which tells which gallery is
	 * shown.
	 */
	private Fragment content() {
		return activity.getSupportFragmentManager().findFragmentByTag("GALLERY_ACTIVITY_CONTENT_FRAGMENT");
	}

	/** Lets the background threads work and runs what they post to the main looper, for at most 5 s. */
	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Sleeps 10 ms of real time between idles so the avatar download and decoding can post
		// their results. The loop ends as soon as the condition holds or 5 s have passed, and the
		// assertion below then fails on a timeout.
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
