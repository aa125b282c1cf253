/*
 * Drives the publish and share screens of a Robolectric-run MainActivity whose engine functions
 * are replaced by recording lambdas. setUp installs those lambdas and a fake current document in
 * the Registry. Each test opens a screen through a Registry call or showFragment, presses its
 * buttons, and then reads from calls and last which engine functions ran and with what arguments.
 * The callbacks handed to creaturePublish and creatureUpdate are invoked by hand through run,
 * playing the engine's reports of progress and results. The main looper is idled, or advanced by a
 * given time, so posted and delayed UI work runs before each assertion.
 */
package com.evrinex.Sculpt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrinex.Sculpt.MainActivity;
import com.evrinex.Sculpt.R;
import com.evrinex.Sculpt.ui.publish.PublishDetailFragment;
import com.evrinex.Sculpt.ui.publish.PublishPositionFragment;
import com.evrinex.Sculpt.ui.publish.SimpleShareFragment;
import com.evrinex.ak.IFunction;
import com.evrinex.ak.RObject;
import com.evrinex.ak.Registry;
import com.evrinex.engine.Engine;
import com.evrinex.gallery.user.MarketplacePreferences;
import com.evrinex.resourceids.ViewIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Publishing to the gallery and sharing an image of the workspace, opened as the engine opens them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishShareScreensTest {
	/**
	 * Kept as a field so the edit test can recreate the activity and then fetch the new instance.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	/** Engine calls, by name, with their arguments. */
	private final List<String> calls = new ArrayList<>();
	/**
	 * Holds only the latest argument array for each function name, so a repeated call overwrites
	 * it; publish() removes its entry so that a second publish can be read afresh.
	 */
	private final Map<String, Object[]> last = new TreeMap<>();

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so fragments can be shown
		// and clicked right away.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		ShadowLooper.idleMainLooper();
		MarketplacePreferences.setSession("session-1", activity);
		// Each of these engine functions records its call and returns null; the two cancel
		// functions are included so the cancel press in the second test shows up in calls.
		for (String name : new String[] { "compressFile", "ak.Marketplace.creaturePublish", "ak.Marketplace.creatureUpdate",
				"ak.Marketplace.uploadCancelCurrentProcess", "marketplaceCancelCreaturePublish" })
			Registry.setValue(name, record(name, null));
		// The open document, whose snapshot the publish uploads.
		RObject document = RObject.createInstance("akUI::Document");
		// Records its arguments, which the first test reads back as the snapshot path, the two
		// 600.0 sizes and true.
		document.setProperty("saveDocumentSnapshot", record("saveDocumentSnapshot", null));
		RObject app = RObject.createInstance("akUI::Application");
		app.setProperty("getCurrentDocument", record("getCurrentDocument", document));
		// The application object is reached under this name, and its getCurrentDocument returns
		// the document above.
		Registry.setValue("akSupport::ci", record("akSupport::ci", app));
		Registry.setValue("getCurrentDocumentFilename", record("getCurrentDocumentFilename", "head.kpf"));
	}

	/**
	 * Builds an IFunction that appends the name to calls, stores the whole argument array in last,
	 * and returns the given result; argCount is ignored.
	 */
	private IFunction record(String name, Object result) {
		return (argCount, args) -> {
			calls.add(name);
			last.put(name, args);
			return result;
		};
	}

	/**
	 * Looked up by tag on every use because screens replace one another and are rebuilt when the
	 * activity is recreated.
	 */
	private Fragment content() {
		return activity.getSupportFragmentManager().findFragmentByTag("GALLERY_ACTIVITY_CONTENT_FRAGMENT");
	}

	private View view(int id) {
		return content().getView().findViewById(id);
	}

	private TextView field(int id) {
		return (TextView) view(id);
	}

	/**
	 * Casts a callback the screen passed to the engine to IFunction, calls it with the given
	 * arguments, and then idles so any UI work it posts is done before the caller asserts.
	 */
	private static void run(Object block, Object... args) {
		((IFunction) block).callback(args.length, args);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Advances the main looper clock by ms and runs every delayed message that falls due, such as
	 * the delayed publish start or the overlay's dismissal.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Reads from the most recently shown dialog, which is the publish progress overlay.
	 */
	private static String overlayText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	/** Presses publish and lets its delayed start run; returns creaturePublish's arguments. */
	private Object[] publish() {
		// The 100 ms idle lets the delayed start reach creaturePublish; if no publish started,
		// remove returns null.
		view(R.id.next).performClick();
		idle(100);
		return last.remove("ak.Marketplace.creaturePublish");
	}

	private void showDetails(Bundle args) {
		PublishDetailFragment details = new PublishDetailFragment();
		details.setArguments(args);
		activity.showFragment(details, 0, true);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void publishSnapsTheWorkspaceTakesTheDetailsAndUploadsWithProgressAndResultMessages() {
		Registry.callFunction("ak.Sculpt.showShareView", new TreeMap<>(Map.of("needsDocument", false)));
		ShadowLooper.idleMainLooper();
		assertTrue(content() instanceof PublishPositionFragment);
		// The GL view's surface, which a device gives it once it is on screen.
		activity.getTextureView().setSurfaceTexture(new SurfaceTexture(false));
		// Read after the surface is set; the image on the detail screen must have exactly this
		// size.
		int width = activity.getTextureView().getWidth(), height = activity.getTextureView().getHeight();
		view(R.id.next).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(content() instanceof PublishDetailFragment);
		Bitmap shown = ((BitmapDrawable) ((ImageView) view(R.id.image)).getDrawable()).getBitmap();
		assertEquals(Arrays.asList(width, height), Arrays.asList(shown.getWidth(), shown.getHeight()));

		field(R.id.input_description).setText("A clay head");
		field(R.id.input_tags).setText("head clay");
		// The name is still empty here, so pressing publish must only blink the name field and
		// must start no upload, even after the 100 ms start delay.
		view(R.id.next).performClick();
		assertNotNull("the missing name blinks", field(R.id.input_name).getAnimation());
		assertNull(field(R.id.input_description).getAnimation());
		idle(100);
		assertFalse(calls.contains("ak.Marketplace.creaturePublish"));

		field(R.id.input_name).setText("Head");
		Object[] args = publish();
		assertEquals(activity.getString(R.string.label_publishing), overlayText(ViewIds.title));
		// subList(1, 5) skips the argument at index 0 and checks the path in the external cache
		// dir, both 600.0 sizes and true.
		assertEquals(Arrays.asList(new File(activity.getExternalCacheDir(), "Recovered Sculpture.kpf").getPath(), 600.0, 600.0, true),
				Arrays.asList(last.get("saveDocumentSnapshot")).subList(1, 5));
		// compressFile takes the snapshot path at index 0 and the model path at index 1; the model
		// path is then checked in the upload arguments and for deletion.
		String model = (String) last.get("compressFile")[1];
		assertEquals(Arrays.asList(last.get("saveDocumentSnapshot")[1], model), Arrays.asList(last.get("compressFile")));
		// args[0] holds the typed fields and args[1] the files and options; args[2] and args[3]
		// are the progress and result callbacks.
		assertEquals(Map.of("modelname", "Head", "description", "A clay head", "tags", "head clay"), args[0]);
		assertEquals(Map.of("model", model, "thumbnail", new File(Environment.getExternalStorageDirectory(), "Autodesk/Sculpt/shared_image.png").getPath(),
				"cancelKey", "marketplaceCancelCreaturePublish", "publish", true), args[1]);
		// Progress 3 of 8 is written as "3/8", and 3/8 is 37.5 percent, which the bar shows as 38.
		run(args[2], 3.0, 8.0);
		assertEquals(activity.getString(R.string.label_upload_model) + " 3/8", overlayText(ViewIds.message));
		assertEquals(38, ((ProgressBar) ShadowDialog.getLatestDialog().findViewById(ViewIds.progress)).getProgress());
		// An error code of 5 with no data shows the failure message and deletes the compressed
		// model; within 1500 ms the overlay is dismissed and the detail screen stays, so the user
		// can retry.
		run(args[3], 5.0, null);
		assertEquals("Publishing failed (error 5).", overlayText(ViewIds.message));
		assertFalse(new File(model).exists());
		idle(1500);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(content() instanceof PublishDetailFragment);

		args = publish();
		// A code of -1.0 with an asset map counts as success, and the share screen receives the
		// asset URL as its argument.
		run(args[3], -1.0, new TreeMap<>(Map.of("assetID", 1234.0, "assetURL", "https://gallery.example/1234")));
		assertEquals(activity.getString(R.string.label_model_published), overlayText(ViewIds.message));
		assertTrue(content() instanceof SimpleShareFragment);
		assertEquals("https://gallery.example/1234", content().getArguments().getString("com.123d.arg"));
	}

	@Test
	public void cancellingAPublishStopsItAndAnAssetsDetailsAreUpdatedInPlace() {
		// The same fields serve both halves of the test; the first screen gets a copy, so the edit
		// flags added later do not reach it.
		Bundle fields = new Bundle();
		fields.putString("com.sculpture.name", "Head");
		fields.putString("com.sculpture.discription", "A clay head");
		fields.putString("com.sculpture.tag", "head");
		// Nothing in the test writes this file, so the detail screen opens here without any image.
		fields.putString("com.sculpture.image", new File(activity.getExternalCacheDir(), "none.png").getPath());
		showDetails(new Bundle(fields));
		publish();
		Dialog overlay = ShadowDialog.getLatestDialog();
		String model = (String) last.get("compressFile")[1];
		// performClick returns true only when the cancel button has a click listener.
		assertTrue(overlay.findViewById(ViewIds.cancel).performClick());
		// Cancelling calls both cancel functions, shows the cancelled message, deletes the model
		// and closes the overlay within 300 ms.
		assertTrue(calls.containsAll(List.of("ak.Marketplace.uploadCancelCurrentProcess", "marketplaceCancelCreaturePublish")));
		assertEquals(activity.getString(R.string.label_cancelled), overlayText(ViewIds.message));
		assertFalse(new File(model).exists());
		idle(300);
		assertFalse(overlay.isShowing());

		// The edit flag and asset id switch the detail screen from publishing to updating the
		// existing asset.
		fields.putBoolean("com.sculpture.edit", true);
		fields.putInt("assetId", 77);
		showDetails(fields);
		// Turned while editing, the screen still updates the same asset.
		controller.recreate();
		activity = controller.get();
		ShadowLooper.idleMainLooper();
		// The reference is kept so the test can later check whether this instance was removed.
		PublishDetailFragment details = (PublishDetailFragment) content();
		field(R.id.input_tags).setText("head bust");
		view(R.id.next).performClick();
		Object[] update = last.remove("ak.Marketplace.creatureUpdate");
		// The id is stored as an int 77 but reaches the engine as 77.0.
		assertEquals(77.0, update[0]);
		// The update map uses the key "title" where a publish uses "modelname".
		assertEquals(Map.of("title", "Head", "description", "A clay head", "tags", "head bust"), update[1]);
		// A non-null argument to the update callback is an error: it shows a toast and keeps the
		// screen open. A null argument shows the success toast and removes the screen.
		run(update[2], "network down");
		assertEquals(activity.getString(R.string.failed_to_save_meta), ShadowToast.getTextOfLatestToast());
		assertTrue(details.isAdded());
		run(update[2], (Object) null);
		assertEquals(activity.getString(R.string.label_succeed), ShadowToast.getTextOfLatestToast());
		assertFalse(details.isAdded());
	}

	@Test
	public void shareImageHandsTheWorkspaceImageWithOrWithoutItsBackgroundToTheShareControl() throws Exception {
		// A small solid-colour bitmap lets the test recognise the shared file by its size and
		// centre pixel.
		Bitmap snapshot = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		snapshot.eraseColor(Color.MAGENTA);
		List<Object> sizes = new ArrayList<>();
		List<Object> options = new ArrayList<>();
		RObject photographer = RObject.createInstance("akUI::ScreenPhotographer");
		// takeSnapshot records its options argument, a[1], and getSnapshot always returns the
		// magenta bitmap.
		photographer.setProperty("takeSnapshot", (IFunction) (n, a) -> options.add(a[1]));
		photographer.setProperty("getSnapshot", (IFunction) (n, a) -> snapshot);
		// The constructor records its arguments for each share, so the first and second shares can
		// be compared by index.
		Registry.setValue("akUI::ScreenPhotographer.new", (IFunction) (n, a) -> {
			sizes.add(Arrays.asList(a));
			return photographer;
		});
		Registry.callFunction("ak.Sculpt.showShareImageView", new TreeMap<>(Map.of("needsDocument", false)));
		ShadowLooper.idleMainLooper();
		assertTrue(content() instanceof SimpleShareFragment);

		view(R.id.share_more).performClick();
		// Sharing starts a chooser, and the ACTION_SEND intent is nested in it as EXTRA_INTENT.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Bitmap shared = BitmapFactory.decodeFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(Arrays.asList(8, 6, Color.MAGENTA), Arrays.asList(shared.getWidth(), shared.getHeight(), shared.getPixel(4, 3)));
		// The first share asks for a 1600 by 2133 snapshot with no background.
		assertEquals(List.of(Arrays.asList(1600.0, 2133.0, false, false)), sizes);
		assertEquals(List.of(Map.of("includeBackground", false)), options);
		// After the share, the photographer is left with a reference count of 1.
		assertEquals(1, photographer.refCount());

		// Once a session background is set and the second format item is chosen, the next share
		// asks for a 1600 by 1600 snapshot with the background included.
		Engine.sessionProperties.put("ak.tools.SculptRender.photoroom.background", "studio.png");
		((ViewGroup) view(R.id.format_menu)).getChildAt(1).performClick();
		view(R.id.share_more).performClick();
		assertNotNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(Arrays.asList(1600.0, 1600.0, false, false), sizes.get(1));
		assertEquals(Map.of("includeBackground", true), options.get(1));
	}
}
