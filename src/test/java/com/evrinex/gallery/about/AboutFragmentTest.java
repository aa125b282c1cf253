/*
 * Robolectric tests of the About screen, reached from the own gallery: its texts, and the
 * analytics toggle whose setting is stored and applied to the tracker. setUp swaps in a Mixpanel
 * config, resets the tracker singleton, initializes it and starts MainActivity, in that order.
 * Mixpanel reads the config when the tracker creates it. tearDown stops Mixpanel's worker and
 * clears the singleton, so the next test builds a new tracker.
 */
package com.evrinex.gallery.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evrinex.Sculpt.MainActivity;
import com.evrinex.components.analytics.AnalyticsTracker;
import com.evrinex.gallery.GalleryResourceIds;
import com.evrinex.gallery.StringIds;
import com.evrinex.gallery.share.ActivityTracker;
import com.mixpanel.android.mpmetrics.MPConfig;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {
	private MainActivity activity;
	private AnalyticsTracker tracker;

	@Before
	public void setUp() {
		// As in AnalyticsTrackerTest: every mixpanel endpoint (fallbacks too) is a closed port on
		// 127.0.0.1, and it sends only when asked, so nothing leaves the machine.
		Bundle config = new Bundle();
		// Every endpoint key that MPConfig reads from a Bundle gets the same closed local port.
		for (String endpoint : new String[] { "EventsEndpoint", "EventsFallbackEndpoint", "PeopleEndpoint",
				"PeopleFallbackEndpoint", "DecideEndpoint", "DecideFallbackEndpoint", "EditorUrl" })
			config.putString("com.mixpanel.android.MPConfig." + endpoint, "http://127.0.0.1:9/");
		for (String flag : new String[] { "DisableAppOpenEvent", "DisableGestureBindingUI", "DisableEmulatorBindingUI" })
			config.putBoolean("com.mixpanel.android.MPConfig." + flag, true);
		// The largest interval, so no timed flush fires during a test.
		config.putInt("com.mixpanel.android.MPConfig.FlushInterval", Integer.MAX_VALUE);
		// MPConfig is rebuilt from the Bundle and placed in its singleton field. This must happen
		// before tracker.initialize creates the Mixpanel instance.
		ReflectionHelpers.setStaticField(MPConfig.class, "sInstance",
				ReflectionHelpers.callConstructor(MPConfig.class, ClassParameter.from(Bundle.class, config)));
		// Clearing the singleton makes getInstance build a new tracker under this test's token and
		// config.
		ReflectionHelpers.setStaticField(AnalyticsTracker.class, "instance", null);
		AnalyticsTracker.setToken("test-token");
		tracker = AnalyticsTracker.getInstance();
		tracker.initialize(RuntimeEnvironment.getApplication());

		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
	}

	@After
	public void tearDown() {
		// stops mixpanel's worker thread, and leaves no tracker holding it
		ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(mixpanel(), "mMessages"), "hardKill");
		ReflectionHelpers.setStaticField(AnalyticsTracker.class, "instance", null);
	}

	private MixpanelAPI mixpanel() {
		// The tracker's private Mixpanel instance, read by reflection.
		return ReflectionHelpers.getField(tracker, "mixpanel");
	}

	/** Opens About from the own gallery, which the action bar's home button opens, signed out. */
	private void openAbout() {
		// No session is stored, so the own gallery opens signed out.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		ShadowLooper.idleMainLooper();
		assertTrue(activity.findViewById(GalleryResourceIds.about_button).performClick());
		ShadowLooper.idleMainLooper();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheAppTextTitleAndVersion() throws Exception {
		openAbout();

		assertEquals(activity.getString(StringIds.about_text_body), text(GalleryResourceIds.about_body));
		// The title is the label formatted with the app's name, and the version is the label
		// formatted with versionName and versionCode as a string.
		assertEquals(activity.getString(StringIds.label_about_title, activity.getString(StringIds.app_name)),
				text(GalleryResourceIds.home));
		PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
		assertEquals(activity.getString(StringIds.label_version, info.versionName, String.valueOf(info.versionCode)),
				text(GalleryResourceIds.version));
	}

	@Test
	public void theAnalyticsSwitchStoresTheSettingAndTheTrackerHonoursIt() throws Exception {
		openAbout();
		ToggleButton analyticsSwitch = (ToggleButton) activity.findViewById(GalleryResourceIds.about_analytics_switch);
		// Analytics start enabled.
		assertTrue(analyticsSwitch.isChecked());

		// One click turns analytics off in three places: the stored setting, the tracker and
		// Mixpanel's "$ignore" super property.
		analyticsSwitch.performClick();
		assertFalse(ActivityTracker.isAnalyticsEnabled(activity));
		assertFalse(tracker.isTrackingEnabled());
		assertTrue(mixpanel().getSuperProperties().getBoolean("$ignore"));

		// About opened again starts from the stored setting.
		openAbout();
		// Reopening builds the switch again, so it is looked up anew.
		analyticsSwitch = (ToggleButton) activity.findViewById(GalleryResourceIds.about_analytics_switch);
		assertFalse(analyticsSwitch.isChecked());

		analyticsSwitch.performClick();
		assertTrue(ActivityTracker.isAnalyticsEnabled(activity));
		assertTrue(tracker.isTrackingEnabled());
		// Turning analytics back on removes "$ignore" instead of setting it false.
		assertFalse(mixpanel().getSuperProperties().has("$ignore"));
	}
}
