/*
 * Robolectric tests, with native graphics, of the engine-driven modal overlay, the asset download
 * that shows it, the image picker and ImageLoader scaling. Overlays open through Registry calls to
 * the NativeUI functions or through CollectionController.downloadAsset, and follow signals emitted
 * on an RObject model built by model(). calls records each model cancel block and each engine
 * callback the app invokes, so tests can check both the order of calls and which engine contexts
 * were open. Picker results arrive through background work that posts to the main looper, which
 * idleUntil polls.
 */
package com.evrinex.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.evrinex.Sculpt.MainActivity;
import com.evrinex.ak.Block1V;
import com.evrinex.ak.IFunction;
import com.evrinex.ak.RObject;
import com.evrinex.ak.Registry;
import com.evrinex.engine.Engine;
import com.evrinex.gallery.image.ImageLoader;
import com.evrinex.gallery.image.LoadOptions;
import com.evrinex.gallery.image.StorageUtility;
import com.evrinex.resourceids.ViewIds;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The engine's modal overlay and HUD handlers, the cancellable asset download and the image picker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryEngineUiTest {
	/**
	 * Gives each test its own files and deletes them afterwards.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private MainActivity activity;
	/**
	 * Synchronized because the picker callback may append to it while the image is decoded away
	 * from the test's own steps.
	 */
	private final List<String> calls = Collections.synchronizedList(new ArrayList<>());

	@Before
	public void setUp() {
		// Each test starts a fresh activity and runs its posted start-up work before it calls the
		// engine functions.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The dialog shown most recently, even after it was dismissed. Later isShowing checks rely on
	 * this to see that no new overlay was opened.
	 */
	private static Dialog overlay() {
		return ShadowDialog.getLatestDialog();
	}

	private static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(ViewIds.message)).getText().toString();
	}

	/**
	 * The cancel button sits in the buttons container, so its visibility decides whether
	 * cancelling is offered.
	 */
	private static boolean cancelShown(Dialog dialog) {
		return dialog.findViewById(ViewIds.buttons).getVisibility() == View.VISIBLE;
	}

	private static void clickCancel() {
		// The click is performed and must be handled even when the buttons are hidden; tests check
		// calls to see whether the cancel actually went through.
		assertTrue(overlay().findViewById(ViewIds.cancel).performClick());
	}

	/** An engine model whose "cancel" method is recorded. */
	private RObject model(String name) {
		// The cancel property is a Block1V that records the model's name plus ".cancel", so a test
		// can see whether and when the overlay cancelled it.
		RObject model = RObject.createInstance("NativeUI.Task");
		model.setProperty("cancel", new Block1V() {
			@Override
			public void invoke(RObject self) {
				calls.add(name + ".cancel");
			}
		});
		return model;
	}

	/** Emits a signal the way the engine does: the info sits at signal.info on the object. */
	private static void signal(RObject model, String name, String key, Object value) {
		// The info map is placed at signal.info first, then the named signal is emitted on the
		// model with the model itself as argument.
		model.setProperty("signal", new TreeMap<>(Map.of("info", new TreeMap<>(Map.of(key, value)))));
		Engine.emit(model, name, model);
	}

	@Test
	public void plainOverlaysFromTextAndFromTheHudAreNeverCancellableAndTheDismissHandlerClosesThem() {
		// A text with a null model gives a plain overlay, with nothing to cancel.
		Registry.callFunction("ak.NativeUI.modalOverlayShow", "Exporting mesh", null);
		Dialog shown = overlay();
		assertTrue(shown.isShowing());
		assertEquals("Exporting mesh", message(shown));
		assertFalse(cancelShown(shown));
		// Without a model there is nothing to cancel.
		Registry.callFunction("ak.NativeUI.modalOverlayUpdateCancellability", 1.0, null);
		assertFalse(cancelShown(shown));
		Registry.callFunction("ak.NativeUI.modalOverlayDismiss", "exported", null);
		assertFalse(shown.isShowing());

		// showModalHUD with args.0 other than 1: a plain overlay with the default text.
		RObject hud = model("hud");
		// args.0 is 0, so the overlay is not tied to the HUD model, and that model's progress
		// signal below leaves cancelling off.
		hud.setProperty("args", Arrays.asList(0));
		// showModalHUD answers with an empty string.
		assertEquals("", Registry.callFunction("ak.NativeUI.showModalHUD", hud));
		Dialog plain = overlay();
		assertTrue(plain.isShowing());
		assertEquals(activity.getString(StringIds.label_processing), message(plain));
		signal(hud, "onUpdate", "progress", 0.5);
		assertFalse(cancelShown(plain));
		Registry.callFunction("ak.NativeUI.modalOverlayDismiss", "done", null);
		assertFalse(plain.isShowing());
		// Neither plain overlay called any cancel block.
		assertEquals(Collections.emptyList(), calls);
	}

	@Test
	public void aModelOverlayFollowsTheModelsSignalsAndCancellingCallsItsCancelAndDismisses() {
		RObject model = model("model");
		// An empty text falls back to the default processing label.
		Registry.callFunction("ak.NativeUI.modalOverlayShow", "", model);
		Dialog shown = overlay();
		assertTrue(shown.isShowing());
		assertEquals(activity.getString(StringIds.label_processing), message(shown));
		assertFalse(cancelShown(shown));
		// The overlay holds one extra reference to the model while it is open, which is released
		// once the overlay is cancelled.
		assertEquals(2, model.refCount());

		signal(model, "onUpdate", "progress", 0.5);
		// A progress inside 0..1 turns the cancel button on.
		assertTrue(cancelShown(shown));
		signal(model, "onCaption", "caption", "Smoothing");
		assertEquals("Smoothing", message(shown));
		assertTrue(shown.isShowing());
		// Progress outside 0..1 turns cancelling off; the engine's handler turns it on and off too.
		signal(model, "onUpdate", "progress", -1.0);
		assertFalse(cancelShown(shown));
		Registry.callFunction("ak.NativeUI.modalOverlayUpdateCancellability", 1.0, null);
		assertTrue(cancelShown(shown));
		Registry.callFunction("ak.NativeUI.modalOverlayUpdateCancellability", 0.0, null);
		assertFalse(cancelShown(shown));
		// With cancelling off, the click does not reach the model's cancel block.
		clickCancel();
		assertEquals(Collections.emptyList(), calls);
		// A progress of 1.0 counts as inside the range and turns cancelling back on.
		signal(model, "onUpdate", "progress", 1.0);
		assertTrue(cancelShown(shown));

		clickCancel();
		assertEquals(Arrays.asList("model.cancel"), calls);
		assertFalse(shown.isShowing());
		assertEquals(1, model.refCount());
		// Late signals of the cancelled model do not bring the overlay back.
		signal(model, "onCaption", "caption", "Cancelling");
		// overlay() still returns the dismissed dialog, which stays closed.
		assertFalse(overlay().isShowing());
	}

	@Test
	public void showModalHudWithOneTiesTheOverlayToTheCallingModelUntilDismissed() {
		RObject hud = model("hud");
		// With args.0 set to 1, the overlay follows the HUD model's signals just as with a model
		// passed to modalOverlayShow.
		hud.setProperty("args", Arrays.asList(1));
		assertEquals("", Registry.callFunction("ak.NativeUI.showModalHUD", hud));
		Dialog shown = overlay();
		assertTrue(shown.isShowing());
		assertEquals(activity.getString(StringIds.label_processing), message(shown));
		signal(hud, "onUpdate", "progress", 0.25);
		assertTrue(cancelShown(shown));
		signal(hud, "onCaption", "caption", "Uploading");
		assertEquals("Uploading", message(shown));

		Registry.callFunction("ak.NativeUI.modalOverlayDismiss", "uploaded", null);
		assertFalse(shown.isShowing());
		// Dismissing releases the overlay's reference, just as cancelling does.
		assertEquals(1, hud.refCount());
		signal(hud, "onCaption", "caption", "late");
		assertFalse(overlay().isShowing());
		assertEquals(Collections.emptyList(), calls);
	}

	@Test
	public void aDownloadShowsTheOverlayWithCancelAndCancellingStopsItCallsTheCancelKeyAndDismisses() throws IOException {
		// The file exists beforehand, so the test can see that downloadAsset removes it before it
		// starts.
		File dest = tmp.newFile("asset.obj");
		assertTrue(dest.exists());
		List<Object[]> downloads = new ArrayList<>();
		// Records each download request and returns nothing, leaving the download pending.
		Registry.setValue("ak.Marketplace.downloadAssetFile", new IFunction() {
			@Override
			public Object callback(int argCount, Object[] args) {
				downloads.add(args);
				return null;
			}
		});
		RObject download = model("download");
		download.setProperty("id", "dl-1");
		TreeMap<String, Object> asset = new TreeMap<>(Map.of("assetId", 42.0, "assetName", "Dragon"));

		// Opens the overlay with the initial download label and cancelling already on, before any
		// progress arrives.
		CollectionController.downloadAsset(activity, asset, dest.getPath(), download, new Block1V());
		assertFalse("an old file at the target is removed", dest.exists());
		Dialog shown = overlay();
		assertTrue(shown.isShowing());
		assertEquals(activity.getString(StringIds.label_init_download), message(shown));
		assertTrue(cancelShown(shown));

		assertEquals(1, downloads.size());
		Object[] args = downloads.get(0);
		// Four arguments: the asset, an options map with the target file and a cancel key, the
		// download model and a completion callback.
		assertEquals(4, args.length);
		assertEquals(asset, args[0]);
		Map<?, ?> options = (Map<?, ?>) args[1];
		assertEquals(dest.getPath(), options.get("file"));
		String cancelKey = (String) options.get("cancelKey");
		// Only the prefix is fixed: the cancel-download name followed by the asset id 42. The rest
		// of the key is not checked.
		assertTrue(cancelKey, cancelKey.startsWith("ak.Marketplace.cancelDownload42"));
		assertEquals("dl-1", ((RObject) args[2]).propertyValue("id"));
		assertTrue(args[3] instanceof IFunction);

		// The engine answers the cancel key it was given.
		Registry.setValue(cancelKey, new IFunction() {
			@Override
			public Object callback(int argCount, Object[] a) {
				calls.add("cancelKey in contexts " + Engine.openContexts);
				return null;
			}
		});
		clickCancel();
		// The model's cancel runs before the cancel key, and the key is called inside one open
		// context holding 0, which is closed again afterwards.
		assertEquals(Arrays.asList("download.cancel", "cancelKey in contexts [0]"), calls);
		assertFalse(shown.isShowing());
		assertEquals(Collections.emptyList(), Engine.openContexts);
		// Once cancelled, the download's late signals do not reopen the overlay.
		signal(download, "onCaption", "caption", "Cancelled");
		assertFalse(overlay().isShowing());
		assertEquals(1, download.refCount());
	}

	/** A 300x200 PNG: red, green and blue thirds from left to right. */
	private static void writePng(File file) throws IOException {
		// Draws three full-height columns, each 100 pixels wide: red over x 0..100, green over
		// 100..200 and blue over 200..300.
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		int[] colors = { Color.RED, Color.GREEN, Color.BLUE };
		for (int i = 0; i < 3; i++) {
			paint.setColor(colors[i]);
			canvas.drawRect(i * 100, 0, (i + 1) * 100, 200, paint);
		}
		// Creates the parent folder, which the camera test needs for the path of the camera Uri.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
	}

	private List<Object> registerPickerCallback() {
		List<Object> picked = Collections.synchronizedList(new ArrayList<>());
		// Records the contexts open during the call and the first argument, which is the map of
		// images handed to the engine.
		Registry.setValue("ak.NativeUI.imagePickerCB", new IFunction() {
			@Override
			public Object callback(int argCount, Object[] args) {
				calls.add("imagePickerCB in contexts " + Engine.openContexts);
				picked.add(args[0]);
				return null;
			}
		});
		return picked;
	}

	/** The image at full size and a 100x100 thumbnail center-cropped from it (BitmapScaler.createThumbnail). */
	private static void assertPicked(Object result) {
		// Thumbnail trace: the center crop of the 300x200 image takes x 50..250. Red 50..100,
		// green 100..200 and blue 200..250 then scale by one half to x 0..25, 25..75 and 75..100,
		// which the samples at 5, 50 and 95 hit.
		Map<?, ?> images = (Map<?, ?>) result;
		assertEquals(2, images.size());
		Bitmap image = (Bitmap) images.get("image");
		Bitmap thumbnail = (Bitmap) images.get("thumbnail");
		assertEquals(300, image.getWidth());
		assertEquals(200, image.getHeight());
		assertEquals(Color.RED, image.getPixel(10, 100));
		assertEquals(Color.BLUE, image.getPixel(290, 100));
		assertEquals(100, thumbnail.getWidth());
		assertEquals(100, thumbnail.getHeight());
		// The crop keeps the middle 200x200: a quarter red, half green, a quarter blue.
		assertEquals(Color.RED, thumbnail.getPixel(5, 50));
		assertEquals(Color.GREEN, thumbnail.getPixel(50, 50));
		assertEquals(Color.BLUE, thumbnail.getPixel(95, 50));
	}

	@Test
	public void theAlbumPickerHandsThePickedImageAndItsThumbnailToTheEngine() throws Exception {
		List<Object> picked = registerPickerCallback();
		// The album source asks the system for any image through ACTION_GET_CONTENT.
		Registry.callFunction("ak.NativeUI.presentImagePicker", null, "album");
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertNotNull(started);
		assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
		assertEquals("image/*", started.intent.getType());

		File png = tmp.newFile("picked.png");
		writePng(png);
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// While the picked file is decoded, the overlay shows the loading-image label.
		Dialog loading = overlay();
		assertTrue(loading.isShowing());
		assertEquals(activity.getString(StringIds.label_load_image), message(loading));
		idleUntil(() -> !picked.isEmpty());
		assertPicked(picked.get(0));
		assertEquals(Arrays.asList("imagePickerCB in contexts [0]"), calls);
		// After the handover the overlay shows the success text, and it closes within 300 ms of
		// main-looper time.
		assertEquals(activity.getString(StringIds.label_load_image_succeed), message(loading));
		shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
		assertFalse(loading.isShowing());

		// A cancelled pick hands nothing over.
		Registry.callFunction("ak.NativeUI.presentImagePicker", null, "album");
		started = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		// A real-time pause plus an idle gives any background work time to finish; the picked list
		// must still hold only the first image.
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		assertEquals(1, picked.size());
	}

	@Test
	public void theCameraWritesToTheCameraUriAndThatImageGoesToTheEngine() throws Exception {
		List<Object> picked = registerPickerCallback();
		Registry.callFunction("ak.NativeUI.presentImagePicker", null, "camera");
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertNotNull(started);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera is told to write to the app's camera Uri, and the app reads its result from
		// there.
		assertEquals(StorageUtility.getCameraUri(), output);

		// Stands in for the camera by writing the image at the output Uri's path.
		writePng(new File(output.getPath()));
		// The result carries no data Uri, so the image must come from the camera Uri.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		idleUntil(() -> !picked.isEmpty());
		assertPicked(picked.get(0));
	}

	@Test
	public void imageLoaderScalesAFileAndAContentImageToTheLimits() throws Exception {
		File png = tmp.newFile("loader.png");
		writePng(png);
		Uri file = Uri.fromFile(png);
		// The defaults scale to exactly the limits.
		Bitmap exact = ImageLoader.loadBitmap(activity, file, 60, 60);
		assertEquals(60, exact.getWidth());
		assertEquals(60, exact.getHeight());
		// Keeping the aspect ratio fits inside them.
		LoadOptions keep = new LoadOptions();
		keep.keepAspectRatio = true;
		// Keeping the ratio scales by 60/300 = 0.2, giving 60x40 with red at the left and blue at
		// the right.
		Bitmap fitted = ImageLoader.loadBitmap(activity, file, 60, 60, keep);
		assertEquals(60, fitted.getWidth());
		assertEquals(40, fitted.getHeight());
		assertEquals(Color.RED, fitted.getPixel(2, 20));
		assertEquals(Color.BLUE, fitted.getPixel(57, 20));
		// Rotated a quarter turn, the limits apply to the turned image.
		LoadOptions turn = new LoadOptions();
		turn.keepAspectRatio = true;
		turn.scaleMode = 0;
		turn.rotation = 90;
		// Turned a quarter, the image is 200x300, and fitting it into 60x60 with its ratio kept
		// gives 40x60. The red column ends up at the top and the blue at the bottom.
		Bitmap turned = ImageLoader.loadBitmap(activity, file, 60, 60, turn);
		assertEquals(40, turned.getWidth());
		assertEquals(60, turned.getHeight());
		assertEquals(Color.RED, turned.getPixel(20, 2));
		assertEquals(Color.BLUE, turned.getPixel(20, 57));

		// A content Uri is read through the content resolver.
		Uri content = Uri.parse("content://media/external/images/media/7");
		// Each read of the content Uri opens the PNG file afresh.
		shadowOf(activity.getContentResolver()).registerInputStreamSupplier(content, () -> {
			try {
				return new java.io.FileInputStream(png);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		});
		// At 150x150 the ratio-keeping scale is 0.5, so the image becomes 150x100 with green in
		// the middle.
		Bitmap shrunk = ImageLoader.loadBitmap(activity, content, 150, 150, keep);
		assertEquals(150, shrunk.getWidth());
		assertEquals(100, shrunk.getHeight());
		assertEquals(Color.GREEN, shrunk.getPixel(75, 50));
	}

	/** Lets the background threads work and runs what they post to the main looper, for at most 5 s. */
	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Sleeps 10 ms of real time between idles so background threads can post their results.
		// The loop ends as soon as the condition holds or 5 s have passed, and the assertion below
		// then fails on a timeout.
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
