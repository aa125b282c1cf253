/*
 * Drives MainActivity under Robolectric through the shared Launch helpers. Before each test
 * mixpanel is kept on this machine, and after each test its worker is stopped. Engine functions
 * are played by recorders that add to calls. Launches within one test share the process, so
 * Engine.app and static state carry over from one start to the next. Tracked events are read from
 * mixpanel's own queue. The license depends on the show_eula preference. Crash reporting and the
 * updater are checked through static fields that are reset by reflection before starting.
 */
package com.evrinex.Sculpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.ToggleButton;

import com.evrinex.ak.Application;
import com.evrinex.ak.IFunction;
import com.evrinex.ak.RObject;
import com.evrinex.ak.Registry;
import com.evrinex.engine.Engine;
import com.evrinex.gallery.GalleryResourceIds;
import com.evrinex.gallery.SearchGalleryFragment;
import com.evrinex.gallery.about.AboutFragment;
import com.evrinex.gallery.assets.GallerySubArea;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.ExceptionHandler;
import net.hockeyapp.android.UpdateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The app's start, the license, the data-collection setting, recovery, crash reports and updates. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	/**
	 * A synchronized list, so recorders called from other threads can add to it as well.
	 */
	private final List<String> calls = Launch.calls();

	@Before
	public void setUp() {
		// Gives each test a fresh tracker whose events stay local.
		Launch.keepAnalyticsLocal();
	}

	@After
	public void tearDown() {
		// Stops the mixpanel worker so it does not run on into the next test.
		Launch.stopAnalytics();
	}

	@Test
	public void theLauncherStartsTheEngineOnceShowsTheFeaturedGalleryAndTracksTheFirstLaunchOnce() throws Exception {
		Launch.eulaAccepted();
		// The count of newDocument calls shows how often the application initialized the engine.
		Launch.answer("newDocument", calls, null);
		MainActivity first = Launch.start().get();
		Engine.EApp app = Engine.app;
		assertNotNull("the application started the engine", app);
		Fragment content = first.getSupportFragmentManager().findFragmentByTag("GALLERY_ACTIVITY_CONTENT_FRAGMENT");
		assertTrue(content instanceof SearchGalleryFragment);
		// The first screen is the featured gallery, and it has been resumed.
		assertEquals(GallerySubArea.eMPAssetSubAreaFeatured.getId(), content.getArguments().getInt("subarea"));
		assertTrue(content.isResumed());

		// Launched again in the same process: the engine is not started a second time.
		Launch.start();
		// Same instance: the second launch reuses the engine from the first.
		assertSame(app, Engine.app);
		assertEquals(Arrays.asList("newDocument[]"), calls);
		// "app launch" is tracked on each start, but "first app launch" only once.
		assertEquals(Arrays.asList("app launch", "first app launch", "app launch"), Launch.trackedEvents());
	}

	@Test
	public void theLicenseShowsUntilAcceptedAndRejectingEndsTheApp() {
		ActivityController<MainActivity> controller = Launch.start();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(controller.get());
		// With no accepted preference, starting the app opens the license dialog.
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(eula.isShowing());
		assertEquals(controller.get().getString(R.string.title_eula), shadowOf(eula).getTitle().toString());

		// Declining kills the process and leaves show_eula unset, so the default of true is read.
		assertTrue(eula.getButton(AlertDialog.BUTTON_NEGATIVE).performClick());
		Launch.idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(prefs.getBoolean("show_eula", true));

		// Not accepted, so the next resume asks again; accepting is stored and ends the asking.
		ShadowProcess.clearKilledProcesses();
		controller.pause().resume();
		Launch.idle();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// A new dialog, not the first one shown again.
		assertNotSame(eula, again);
		assertTrue(again.isShowing());
		assertTrue(again.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		Launch.idle();
		assertFalse(again.isShowing());
		assertFalse(prefs.getBoolean("show_eula", true));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		controller.pause().resume();
		Launch.start();
		// After acceptance, neither a resume nor a new launch opens another dialog; the latest
		// dialog is still the accepted one.
		assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theAboutScreensDataCollectionSwitchIsWhatTheAppKeepsOnResume() throws Exception {
		Launch.eulaAccepted();
		ActivityController<MainActivity> controller = Launch.start();
		// Shows the about screen so its switch can be found among the activity's views.
		controller.get().showFragment(new AboutFragment(), 2, true);
		Launch.idle();
		ToggleButton collect = controller.get().findViewById(GalleryResourceIds.about_analytics_switch);
		// Data collection starts switched on.
		assertTrue(collect.isChecked());

		collect.performClick();
		assertFalse(collect.isChecked());
		// The resume makes the app apply the switch, so the event logged next, while switched off,
		// must not reach the queue.
		controller.pause().resume();
		Registry.callFunction("ak.Analytics.LogEvent", "sculpt saved", null, null, null);

		collect.performClick();
		controller.pause().resume();
		Registry.callFunction("ak.Analytics.LogEvent", "sculpt exported", null, null, null);

		// Read once at the end, because the queue keeps every tracked event in order.
		List<String> events = Launch.trackedEvents();
		assertFalse("switched off, nothing is tracked after a resume", events.contains("sculpt saved"));
		assertTrue("switched on, events are tracked again", events.contains("sculpt exported"));
	}

	@Test
	public void theSnapshotPublishingSavesThroughTheEngineIsRecoveredIntoTheFormsFolderOnTheNextStart() throws Exception {
		Launch.eulaAccepted();
		MainActivity activity = Launch.start().get();
		// The snapshot is written to the external cache. The next start should move it into the
		// Form folder under the documents directory.
		File cached = new File(activity.getExternalCacheDir(), "Recovered Sculpture.kpf");
		File recovered = new File(Application.getInstance().getDocumentsDirectory(), "Form/Recovered Sculpture.kpf");

		// The engine: the current document, reached through the application object, saves itself.
		RObject document = RObject.createInstance("akUI::Document");
		// Logs every argument after the first along with Engine.openContexts, then writes
		// "sculpture" to the path given as the second argument.
		document.setProperty("saveDocumentSnapshot", new IFunction() {
			@Override
			public Object callback(int argCount, Object[] args) {
				calls.add("saveDocumentSnapshot" + Arrays.asList(args).subList(1, args.length) + " in contexts " + Engine.openContexts);
				try {
					Files.write(new File((String) args[1]).toPath(), "sculpture".getBytes(StandardCharsets.UTF_8));
				} catch (Exception e) {
					throw new AssertionError(e);
				}
				return null;
			}
		});
		RObject application = RObject.createInstance("akUI::Application");
		application.setProperty("getCurrentDocument", new IFunction() {
			@Override
			public Object callback(int argCount, Object[] args) {
				return document;
			}
		});
		Launch.answer("getCurrentDocumentFilename", calls, "Dragon.kpf");
		// Logs the engine class name of its argument and hands back the application object, whose
		// getCurrentDocument returns the document.
		Registry.setValue("akSupport::ci", (IFunction) (count, args) -> {
			calls.add("akSupport::ci[" + className((RObject) args[0]) + "]");
			return application;
		});

		// What PublishTask asks for before it uploads.
		activity.saveSnapshotToCache();
		// Order: the file name is asked for, the application is reached, then the snapshot is
		// saved to the cache path.
		assertEquals(Arrays.asList("getCurrentDocumentFilename[]", "akSupport::ci[akUI::Application]",
				"saveDocumentSnapshot[" + cached.getPath() + ", 600.0, 600.0, true] in contexts [3]"), calls);
		assertTrue(cached.exists());
		assertFalse(recovered.exists());

		// The next start moves the cached snapshot into the Form folder, keeping its contents.
		Launch.start();
		assertFalse("moved out of the cache", cached.exists());
		assertEquals("sculpture", new String(Files.readAllBytes(recovered.toPath()), StandardCharsets.UTF_8));
	}

	private static String className(RObject object) {
		// Looks up the engine object by the RObject's m_cpp handle to read its class name.
		return Engine.<Engine.EObject>get((Long) ReflectionHelpers.getField(object, "m_cpp")).className;
	}

	@Test
	public void crashReportsRegisterWithTheAppKeyAndTheUpdaterOnlyForSideloadedInstalls() throws Exception {
		// Saved so the finally block can restore it, since crash reporting replaces the default
		// handler.
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		// A plain forwarding handler, so the wait below passes only once crash reporting has
		// installed its ExceptionHandler.
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
			if (original != null)
				original.uncaughtException(thread, error);
		});
		// Reset so that registrations left by earlier tests cannot satisfy the checks.
		ReflectionHelpers.setStaticField(CrashManager.class, "identifier", null);
		ReflectionHelpers.setStaticField(UpdateManager.class, "updateTask", null);
		String appKey = RuntimeEnvironment.getApplication().getString(R.string.app_key);
		String packageName = RuntimeEnvironment.getApplication().getPackageName();
		try {
			Launch.eulaAccepted();
			// Installed from a store: crash reports, no in-app updater.
			RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName(packageName, "com.android.vending");
			Launch.start();
			assertEquals(appKey, ReflectionHelpers.getStaticField(CrashManager.class, "identifier"));
			// Waits up to five seconds, running main-looper work, for the handler to appear.
			Launch.idleUntil(() -> Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);
			// With a store as the installer, no update check is started.
			assertNull(ReflectionHelpers.getStaticField(UpdateManager.class, "updateTask"));

			// Sideloaded: the updater checks with the same key; its server is not reachable from here.
			RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName(packageName, null);
			Launch.start();
			AsyncTask<?, ?, ?> check = ReflectionHelpers.getStaticField(UpdateManager.class, "updateTask");
			assertNotNull(check);
			assertEquals(appKey, ReflectionHelpers.getField(check, "appIdentifier"));
			// Lets the check finish before the test ends, so it does not outlive it.
			Launch.idleUntil(() -> check.getStatus() == AsyncTask.Status.FINISHED);
		} finally {
			// Restores the handler even when an assertion fails.
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}
}
