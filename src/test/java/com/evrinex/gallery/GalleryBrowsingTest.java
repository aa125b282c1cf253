/*
 * Robolectric tests that start MainActivity with the engine's screen, collection and scroll-offset
 * functions replaced by recording stubs. They then drive menu taps, load-finish callbacks, scroll
 * updates and search queries, and check the logged calls and the resulting view state. Every stub
 * appends "entry firstArgument" to log. The create stub also keeps its arguments and returns the
 * section plus "#" and the running count of creates, so later show and close entries reveal which
 * collection instance the app holds. Tests clear log right before the step they check.
 */
package com.evrinex.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SearchView;

import com.evrinex.Sculpt.MainActivity;
import com.evrinex.ak.Application;
import com.evrinex.ak.IFunction;
import com.evrinex.ak.Registry;
import com.evrinex.engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Browsing the community gallery in MainActivity. The test plays the engine's collection
 * functions: each call is logged, a created collection is named after its section and a number, and
 * show answers with showReply.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryBrowsingTest {
	/**
	 * One entry per stub call, in call order, written as the stub's entry word, a space and the
	 * first argument, for example "create recent" or "show recent#2".
	 */
	private final List<String> log = new ArrayList<>();
	/** The arguments of each collection.create call. */
	private final List<Object[]> created = new ArrayList<>();
	/**
	 * What the show stub returns; it stays null unless a test sets a map, as the scroll test does
	 * with a scrollPosition entry.
	 */
	private Object showReply;
	private MainActivity activity;

	/**
	 * Registers the stubs under the engine's names before any test starts the activity, so its
	 * first screen switch and featured request are already recorded.
	 */
	@Before
	public void setUp() {
		engineFunction("ak.StoryBoard.switchToScreen", "screen");
		engineFunction("ak.HomeScreen.collection.create", "create");
		engineFunction("ak.HomeScreen.collection.show", "show");
		engineFunction("ak.HomeScreen.collection.close", "close");
		engineFunction("ak.HomeScreen.setCollectionScrollOffset", "offset");
	}

	/**
	 * The create stub's return value names the collection, and the count never resets within a
	 * test because created is not cleared. For example, after featured#1 and recent#2, the next
	 * section created becomes "popular this month#3".
	 */
	private void engineFunction(String name, final String entry) {
		Registry.setValue(name, new IFunction() {
			@Override
			public Object callback(int argCount, Object[] args) {
				log.add(entry + " " + args[0]);
				if (entry.equals("create")) {
					created.add(args);
					return args[0] + "#" + created.size();
				}
				// The screen, close and offset stubs all return null; only show hands back
				// showReply.
				return entry.equals("show") ? showReply : null;
			}
		});
	}

	private MainActivity start() {
		// setup() takes the activity through its start-up lifecycle, and idling the main looper
		// runs posted work so the initial featured request reaches the log before start returns.
		MainActivity started = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return started;
	}

	private void tap(int id) {
		// The assertion fails if the view has no click listener. Idling afterwards lets posted UI
		// work finish before the test checks the log or the views.
		assertTrue(activity.findViewById(id).performClick());
		ShadowLooper.idleMainLooper();
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	/** The engine reports the end of a load to the callback the app gave collection.create. */
	private void finishLoad(Object[] create, double status) {
		((IFunction) create[3]).callback(2, new Object[] { create[0], status });
		// A status of 0.0 is treated as success (indicator hidden, no toast); 1.0 leads to a close
		// and an error toast, as the tests below show.
		ShadowLooper.idleMainLooper();
	}

	private int px(int dimen) {
		return activity.getResources().getDimensionPixelSize(dimen);
	}

	/**
	 * Returns the y coordinate in the window (location[1]), which the scroll test compares against
	 * the position at start.
	 */
	private int movingPartY() {
		int[] location = new int[2];
		view(GalleryResourceIds.moving_part).getLocationInWindow(location);
		return location[1];
	}

	@Test
	public void startInitializesTheApplicationOnceAndRequestsTheFeaturedCollection() {
		activity = start();

		Engine.EApp app = Engine.app;
		assertNotNull(app);
		assertTrue(Application.getInstance().isApplicationInitialized());
		// Start-up switches the engine screen first, then creates the featured collection and
		// shows the instance that create returned.
		assertEquals(Arrays.asList("screen luaCollection", "create featured", "show featured#1"), log);
		Object[] create = created.get(0);
		assertEquals("bolt", create[1]);
		// The portrait head room is the menu list plus the banner height, in pixels as a double.
		// Landscape uses only the landscape menu list height, with no banner.
		Map<?, ?> headRoom = (Map<?, ?>) ((Map<?, ?>) create[2]).get("headRoom");
		assertEquals((double) (px(Dimens.menu_list_height) + px(Dimens.banner_height)), headRoom.get("portraitHeight"));
		assertEquals((double) px(Dimens.menu_list_height_landscape), headRoom.get("landscapeHeight"));
		assertTrue(create[3] instanceof IFunction);
		assertTrue(view(GalleryResourceIds.menu_featured).isSelected());

		// A second start finds the application initialized and does not create it again.
		start();
		// assertSame checks that the second start kept the very same engine app object.
		assertSame(app, Engine.app);
	}

	@Test
	public void sectionsLoadOnceAndReloadWhenChosenAgain() {
		activity = start();
		log.clear();

		tap(GalleryResourceIds.menu_recent);
		// The number is 2 because the featured create during start was the first.
		assertEquals(Arrays.asList("screen luaCollection", "create recent", "show recent#2"), log);
		assertEquals("bolt", created.get(1)[1]);
		assertTrue(view(GalleryResourceIds.menu_recent).isSelected());
		assertFalse(view(GalleryResourceIds.menu_featured).isSelected());
		// The progress indicator stays visible from the request until finishLoad reports the end
		// of loading.
		assertEquals(View.VISIBLE, view(GalleryResourceIds.predifined_progress_indicator).getVisibility());
		finishLoad(created.get(1), 0.0);
		assertEquals(View.GONE, view(GalleryResourceIds.predifined_progress_indicator).getVisibility());
		assertNull(ShadowToast.getLatestToast());

		// A second visit shows the cached collection.
		log.clear();
		tap(GalleryResourceIds.menu_featured);
		assertEquals(Arrays.asList("show featured#1"), log);
		assertTrue(view(GalleryResourceIds.menu_featured).isSelected());

		log.clear();
		tap(GalleryResourceIds.menu_popular);
		assertEquals(Arrays.asList("screen luaCollection", "create popular this month", "show popular this month#3"), log);
		// Popular opens with option1 (this month) chosen; option2 switches to a separate all-time
		// collection with its own create.
		assertTrue(view(GalleryResourceIds.option1).isSelected());
		assertFalse(view(GalleryResourceIds.option2).isSelected());
		log.clear();
		tap(GalleryResourceIds.option2);
		assertEquals(Arrays.asList("screen luaCollection", "create popular all time", "show popular all time#4"), log);
		assertTrue(view(GalleryResourceIds.option2).isSelected());
		assertFalse(view(GalleryResourceIds.option1).isSelected());

		log.clear();
		tap(GalleryResourceIds.menu_recent);
		assertEquals(Arrays.asList("show recent#2"), log);

		// Choosing the current section closes its collection and loads it again.
		log.clear();
		tap(GalleryResourceIds.menu_recent);
		// Re-choosing the current section closes recent#2 before creating again, so the new
		// instance is the fifth create: featured 1, recent 2, popular this month 3, popular all
		// time 4.
		assertEquals(Arrays.asList("close recent#2", "screen luaCollection", "create recent", "show recent#5"), log);
	}

	@Test
	public void aFailedLoadIsClosedWithAnErrorToastAndLoadedAfreshNextTime() {
		activity = start();
		log.clear();

		// Failure status 1.0: the app closes the failed collection, shows the general error toast
		// and hides the indicator.
		finishLoad(created.get(0), 1.0);
		assertEquals(Arrays.asList("close featured#1"), log);
		assertEquals(activity.getString(StringIds.error_general_error), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, view(GalleryResourceIds.predifined_progress_indicator).getVisibility());

		tap(GalleryResourceIds.menu_recent);
		log.clear();
		tap(GalleryResourceIds.menu_featured);
		// Number 3 follows featured#1 and the recent#2 created by the tap above, so featured was
		// created anew rather than taken from the cache.
		assertEquals(Arrays.asList("screen luaCollection", "create featured", "show featured#3"), log);
	}

	@Test
	public void theBannerFollowsTheEngineScrollPosition() {
		activity = start();
		int top = movingPartY();
		int bannerHeight = px(Dimens.banner_height);

		// Negative positions move the banner up by that many pixels. At -1000 the move stops at
		// the banner height, and 0 brings it back to its starting place.
		Registry.callFunction("ak.NativeUI.updateScrollPosition", -100.0);
		assertEquals(top - 100, movingPartY());
		Registry.callFunction("ak.NativeUI.updateScrollPosition", -1000.0);
		assertEquals(top - bannerHeight, movingPartY());
		Registry.callFunction("ak.NativeUI.updateScrollPosition", 0.0);
		assertEquals(top, movingPartY());

		// A shown collection reports where it is scrolled to, and the banner goes there.
		showReply = new TreeMap<>(Map.of("scrollPosition", -60.0));
		tap(GalleryResourceIds.menu_recent);
		assertEquals(top - 60, movingPartY());

		// With the banner partly scrolled, a position within the banner offsets the content instead.
		showReply = new TreeMap<>(Map.of("scrollPosition", -30.0));
		log.clear();
		tap(GalleryResourceIds.menu_featured);
		// Featured reports -30, but the banner stays at -60 and the app instead sends
		// setCollectionScrollOffset with the full banner height as a double.
		assertEquals(Arrays.asList("show featured#1", "offset " + (double) bannerHeight), log);
		assertEquals(top - 60, movingPartY());
	}

	@Test
	public void aSubmittedQueryLoadsTheSearchCollectionWithIt() {
		activity = start();
		log.clear();

		// The search section starts empty: nothing is requested.
		tap(GalleryResourceIds.menu_search);
		// Before any query there is no search collection: show gets null and no create happens, so
		// created still holds only the featured call.
		assertEquals(Arrays.asList("show null"), log);
		assertEquals(1, created.size());

		SearchView searchView = (SearchView) view(GalleryResourceIds.appmenu_searchview);
		log.clear();
		// The true argument submits the query, which creates the search collection with the text
		// in its options.
		searchView.setQuery("dragon", true);
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("screen luaCollection", "create search", "show search#2"), log);
		Map<?, ?> options = (Map<?, ?>) created.get(1)[2];
		assertEquals("dragon", options.get("search"));
		// Unlike the other sections, the search section's portrait head room adds the status-bar
		// height to the menu list and banner heights.
		assertEquals((double) (px(Dimens.menu_status_bar_height) + px(Dimens.menu_list_height) + px(Dimens.banner_height)),
				((Map<?, ?>) options.get("headRoom")).get("portraitHeight"));
		assertTrue(view(GalleryResourceIds.menu_search).isSelected());

		// Another query replaces the collection.
		log.clear();
		searchView.setQuery("castle", true);
		ShadowLooper.idleMainLooper();
		// A new query closes search#2 first, so the replacement is the third create.
		assertEquals(Arrays.asList("close search#2", "screen luaCollection", "create search", "show search#3"), log);
		assertEquals("castle", ((Map<?, ?>) created.get(2)[2]).get("search"));
	}
}
