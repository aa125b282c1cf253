/*
 * Builds a Robolectric activity and calls the app's share, mail, browse and Twitter lookup
 * helpers. The started intents are then read back through the activity's shadow. Each share or
 * mail call should start a chooser that wraps an ACTION_SEND. The chosen helper pops that chooser,
 * checks its title, and returns the wrapped intent so the test can check type and extras. Browsing
 * is tested both with and without an activity that can resolve the URL. The Twitter lookup is
 * tested by registering send activities in the shadow package manager.
 */
package com.evrinex.utility;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.evrinex.Sculpt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The intents the app starts to share, mail and browse, seen through a Robolectric activity. */
@RunWith(RobolectricTestRunner.class)
public class ShareIntentsTest {
	private Activity activity;

	@Before
	public void setUp() {
		// setup drives the activity through create, start and resume, so it can start activities.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void shareImageOffersTheImageFileWithTheTextInAChooser() {
		ShareIntents.shareImage(activity, "/sdcard/sculpt/head.png", "My clay head");

		// A null title means the chooser for an image share carries no EXTRA_TITLE.
		Intent send = chosen(null);
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(new File("/sdcard/sculpt/head.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("My clay head", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareTextOffersTitleAndTextAndAttachesTheImageOnlyWhenThereIsOne() {
		ShareIntents.shareText(activity, "Look", "See my model", "/sdcard/sculpt/bust.jpg");
		// The title is expected twice: as the chooser title and as the subject extra.
		Intent withImage = chosen("Look");
		assertEquals("text/plain", withImage.getType());
		assertEquals("Look", withImage.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("See my model", withImage.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(new File("/sdcard/sculpt/bust.jpg")), withImage.getParcelableExtra(Intent.EXTRA_STREAM));

		// An empty path and a null path must both leave out EXTRA_STREAM while keeping the subject
		// and text.
		for (String none : new String[] { "", null }) {
			ShareIntents.shareText(activity, "Plain", "Only words", none);
			Intent textOnly = chosen("Plain");
			assertEquals("text/plain", textOnly.getType());
			assertEquals("Plain", textOnly.getStringExtra(Intent.EXTRA_SUBJECT));
			assertEquals("Only words", textOnly.getStringExtra(Intent.EXTRA_TEXT));
			assertFalse("no stream for image path " + none, textOnly.hasExtra(Intent.EXTRA_STREAM));
		}
	}

	@Test
	public void sendEmailWithAttachmentOffersAMessageWithSubjectTextAndStream() {
		Uri attachment = Uri.parse("file:///sdcard/sculpt/model.obj");
		// The fourth argument becomes the chooser title and the Uri goes in unchanged as the
		// stream.
		Utils.sendEmailWithAttachment(activity, "My model", "Attached.", "Send with", attachment);

		Intent send = chosen("Send with");
		assertEquals("message/rfc822", send.getType());
		assertEquals("My model", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Attached.", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(attachment, send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void openUrlViewsTheUrlOrToastsWhenNoBrowserCanOpenIt() {
		DeviceUtils.openUrl(activity, "https://example.com/gallery?id=3");
		// Pops the started-intent queue, so a later call only sees activities started afterwards.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://example.com/gallery?id=3"), view.getData());
		assertNull("no toast while a browser opens it", ShadowToast.getLatestToast());

		// After this, starting an intent that resolves to no activity fails. The assertions expect
		// openUrl to start nothing and to show the no-browser toast instead.
		shadowOf(activity.getApplication()).checkActivities(true); // nothing resolves ACTION_VIEW here
		DeviceUtils.openUrl(activity, "https://example.com/other");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.error_no_default_browser), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void twitterComposerIsTheTwitterAppsTextSendActivityOnceInstalled() throws Exception {
		// With no send activities registered, there is no composer class.
		assertNull(ConfigHelper.getTwitterComposerClass(activity));

		ShadowPackageManager packages = shadowOf(activity.getPackageManager());
		// Matches what a text share target declares: ACTION_SEND, the default category and
		// text/plain.
		IntentFilter sendText = new IntentFilter(Intent.ACTION_SEND);
		sendText.addCategory(Intent.CATEGORY_DEFAULT);
		sendText.addDataType("text/plain");
		ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
		ComponentName tweet = new ComponentName("com.twitter.android", "com.twitter.android.composer.ComposerActivity");
		packages.addActivityIfNotPresent(mail);
		packages.addIntentFilterForActivity(mail, sendText);
		// A matching activity is not enough; the lookup must also check which package owns it.
		assertNull("another app's send activity is not Twitter's", ConfigHelper.getTwitterComposerClass(activity));

		packages.addActivityIfNotPresent(tweet);
		packages.addIntentFilterForActivity(tweet, sendText);
		// The result is the activity's class name, not the package or component.
		assertEquals(tweet.getClassName(), ConfigHelper.getTwitterComposerClass(activity));
	}

	/** The next started activity: a chooser with the given title around an ACTION_SEND, which it returns. */
	private Intent chosen(String title) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertNotNull("an activity was started", chooser);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser carries the real send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}
}
