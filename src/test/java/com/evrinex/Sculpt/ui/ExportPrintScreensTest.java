/*
 * Opens the export and print screens through the engine's show functions and plays the engine's
 * side by hand. setUp builds MainActivity directly and registers a recorder for every engine
 * function these screens call: each appends its name to calls and keeps its latest arguments in
 * last. Tests take the callbacks the screens passed out of last and invoke them, then idle the
 * looper. export and startUpload chain these steps: the screen requests an export, the test writes
 * the file or not and calls the completion block, and a finished print export leads to the upload
 * call, whose callbacks report progress and the result.
 */
package com.evrinex.Sculpt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrinex.Sculpt.MainActivity;
import com.evrinex.Sculpt.R;
import com.evrinex.Sculpt.ui.export.ExportMeshFragment;
import com.evrinex.Sculpt.ui.print.sculpteo.SculpteoSizeFragment;
import com.evrinex.Sculpt.ui.print.sculpteo.SculpteoUploadFragment;
import com.evrinex.ak.IFunction;
import com.evrinex.ak.Registry;
import com.evrinex.resourceids.ViewIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/** Export by e-mail, the Sculpteo print steps and the document these screens load, opened as the engine opens them. */
@RunWith(RobolectricTestRunner.class)
public class ExportPrintScreensTest {
	/**
	 * Kept so the last test can recreate the activity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	/** Engine calls, by name, with their arguments. */
	private final List<String> calls = new ArrayList<>();
	/**
	 * Only the latest arguments per name are kept; a repeated call overwrites the entry, and
	 * remove consumes it.
	 */
	private final Map<String, Object[]> last = new TreeMap<>();

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		ShadowLooper.idleMainLooper();
		// The cancel function is registered under the bare name that the upload parameters carry
		// as cancelKey.
		for (String name : new String[] { "ak.Sculpt.exportMeshToOBJ", "ak.Sculpteo.sculpteoSetSandbox", "ak.Sculpteo.sculpteoUploadModel",
				"sculpteoUploadCancel", "ak.Sculpteo.sculpteoGetPrice", "loadDocument", "newDocumentSkipConfirm" })
			answer(name);
	}

	private void answer(String name) {
		Registry.setValue(name, new IFunction() {
			@Override
			public Object callback(int argCount, Object[] args) {
				calls.add(name);
				last.put(name, args);
				return null;
			}
		});
	}

	private void open(String handler, Object modelPath, boolean needsDocument) {
		// A TreeMap because Map.of cannot take the optional put below; needsDocument is always
		// present, modelPath only when given.
		TreeMap<String, Object> props = new TreeMap<>(Map.of("needsDocument", needsDocument));
		if (modelPath != null)
			props.put("modelPath", modelPath);
		Registry.callFunction(handler, props);
		ShadowLooper.idleMainLooper();
	}

	private Fragment content() {
		return activity.getSupportFragmentManager().findFragmentByTag("GALLERY_ACTIVITY_CONTENT_FRAGMENT");
	}

	private View view(int id) {
		return content().getView().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/**
	 * argCount is the number of arguments passed; idling afterwards lets UI updates posted by the
	 * block land before the asserts.
	 */
	private static void run(Object block, Object... args) {
		((IFunction) block).callback(args.length, args);
		ShadowLooper.idleMainLooper();
	}

	/** Plays the engine's export: writes the file it was given (or not), then calls the block. */
	private File export(boolean written) throws Exception {
		// Removed so a later export is not confused with this one; args[0] is the target path and
		// args[1] the completion block, and without a pending export args is null and this throws.
		Object[] args = last.remove("ak.Sculpt.exportMeshToOBJ");
		File file = new File((String) args[0]);
		// createNewFile returns true only for a file that did not exist, so this also checks that
		// the screen chose an unused name.
		if (written)
			assertTrue(file.createNewFile());
		run(args[1]);
		return file;
	}

	/** Names the model, agrees to the acknowledgement and lets the engine export it; returns the upload's arguments. */
	private Object[] startUpload(String name) throws Exception {
		open("ak.Sculpteo.showSculpteoView", null, false);
		((TextView) view(R.id.input_name)).setText(name);
		view(R.id.next).performClick();
		// The positive button agrees to the acknowledgement, which starts the export.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		export(true);
		// Per the tests, the upload arguments are: [0] parameters, [1] progress block, [2]
		// completion block.
		return last.remove("ak.Sculpteo.sculpteoUploadModel");
	}

	@Test
	public void exportMailsTheMeshWrittenUnderTheNextFreeNameAndNothingWhenNoFileIsWritten() throws Exception {
		open("ak.Sculpt.showExportMeshView", null, false);
		assertTrue(content() instanceof ExportMeshFragment);
		// cube.zip already exists, so the export must pick the next free name, cube-1.zip.
		assertTrue(new File(activity.getExternalCacheDir(), "cube.zip").createNewFile());
		((TextView) view(R.id.input_name)).setText("cube");
		view(R.id.next).performClick();
		File file = export(true);
		assertEquals(new File(activity.getExternalCacheDir(), "cube-1.zip"), file);
		// The mail is a SEND intent of type message/rfc822 wrapped in a chooser, with the exported
		// file as its stream.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals(Uri.fromFile(file), mail.getParcelableExtra(Intent.EXTRA_STREAM));

		// cube-1.zip now exists, so the name moves on to cube-2; because nothing is written, no
		// mail intent is started.
		view(R.id.next).performClick();
		assertEquals(new File(activity.getExternalCacheDir(), "cube-2.zip"), export(false));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void namingAsksForAgreementUploadsWithProgressPushesNothingOnFailureAndBackCancels() throws Exception {
		open("ak.Sculpteo.showSculpteoView", null, false);
		view(R.id.next).performClick();
		AlertDialog ack = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.label_3d_print_acknowledgements), shadowOf(ack).getTitle().toString());
		// Declining the acknowledgement neither opens the upload step nor calls any engine
		// function, not even the sandbox switch.
		ack.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(content() instanceof SculpteoUploadFragment);
		assertEquals(List.of(), calls);

		Object[] upload = startUpload("vase");
		// The sandbox switch is called with the single argument false before the upload.
		assertEquals(Arrays.asList(false), Arrays.asList(last.get("ak.Sculpteo.sculpteoSetSandbox")));
		Map<?, ?> params = (Map<?, ?>) upload[0];
		assertEquals(new File(activity.getExternalCacheDir(), "vase.zip").getPath(), params.get("filepath"));
		assertEquals("vase", params.get("modelname"));
		assertEquals("sculpteoUploadCancel", params.get("cancelKey"));
		assertEquals(View.VISIBLE, view(R.id.progress).getVisibility());
		// The progress block takes (done, total): 40 of 160 sets max 160 and progress 40.
		run(upload[1], 40.0, 160.0);
		ProgressBar bar = (ProgressBar) view(R.id.progressbar);
		assertEquals(160, bar.getMax());
		assertEquals(40, bar.getProgress());
		// At 160 of 160, the text switches to the processing label.
		run(upload[1], 160.0, 160.0);
		assertEquals(activity.getString(R.string.label_processing_sculpteo), text(R.id.uploading_text));
		// A completion with no model and an error message leaves the upload step on screen.
		run(upload[2], null, "upload failed");
		assertTrue(content() instanceof SculpteoUploadFragment);
		// After the failure, back leaves without calling cancel, because no upload is running any
		// more.
		activity.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertFalse(calls.contains("sculpteoUploadCancel"));

		upload = startUpload("bowl");
		run(upload[1], 10.0, 100.0);
		// Back during an upload calls the cancel function and leaves the step.
		activity.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertTrue(calls.contains("sculpteoUploadCancel"));
		assertFalse(content() instanceof SculpteoUploadFragment);
	}

	private static Vector<Double> size(double depth, double width, double height) {
		// The values are shown in this order joined by "x", so size(25, 30, 40) reads
		// "25.0x30.0x40.0 mm".
		return new Vector<>(Arrays.asList(depth, width, height));
	}

	@Test
	public void sizeStepShowsTheUploadedModelsSizesAndPricesAndOpensTheCartForTheChosenSize() throws Exception {
		Object[] upload = startUpload("vase");
		// The model result holds its id, units and the three scales, with the sizes for each scale
		// in mm and in inches.
		TreeMap<String, Object> model = new TreeMap<>(Map.of("id", "m-42", "unit", "mm", "displayUnit", "mm",
				"smallScale", 0.5, "mediumScale", 1.0, "largeScale", 2.0));
		model.putAll(Map.of("smallSizeMM", size(25, 30, 40), "mediumSizeMM", size(50, 60, 80), "largeSizeMM", size(100, 120, 160),
				"smallSizeIN", size(0.98, 1.18, 1.57), "mediumSizeIN", size(1.97, 2.36, 3.15), "largeSizeIN", size(3.94, 4.72, 6.3)));
		List<Object[]> prices = new ArrayList<>();
		// Replaces the recorder for the price call, so every request's arguments are kept in
		// order.
		Registry.setValue("ak.Sculpteo.sculpteoGetPrice", new IFunction() {
			@Override
			public Object callback(int argCount, Object[] args) {
				prices.add(args);
				return null;
			}
		});
		run(upload[2], model, null);
		assertTrue(content() instanceof SculpteoSizeFragment);
		assertEquals("25.0x30.0x40.0 mm", text(R.id.size_mm));
		assertEquals("0.98x1.18x1.57 in", text(R.id.size_inches));
		// One price request per scale, in the order small, medium, large, each with arguments [id,
		// scale, callback].
		assertEquals(3, prices.size());
		for (int i = 0; i < 3; i++) {
			assertEquals("m-42", prices.get(i)[0]);
			assertEquals(new double[] { 0.5, 1.0, 2.0 }[i], prices.get(i)[1]);
		}
		// A price for a size that is not selected is not shown, but the screen keeps it: choosing
		// medium later shows "$24.00".
		run(prices.get(1)[2], "$24.00");
		assertEquals("", text(R.id.price));
		run(prices.get(0)[2], "$9.50");
		assertEquals("$9.50", text(R.id.price));

		((android.view.ViewGroup) view(R.id.format_menu)).getChildAt(1).performClick();
		assertEquals("50.0x60.0x80.0 mm", text(R.id.size_mm));
		assertEquals("1.97x2.36x3.15 in", text(R.id.size_inches));
		assertEquals("$24.00", text(R.id.price));
		((android.view.ViewGroup) view(R.id.format_menu)).getChildAt(2).performClick();
		assertEquals("100.0x120.0x160.0 mm", text(R.id.size_mm));
		assertEquals("", text(R.id.price));
		// A numeric price is shown through its string form, 61.0 as "61.0".
		run(prices.get(2)[2], 61.0);
		assertEquals("61.0", text(R.id.price));

		// Cleared so that the next started activity is the cart.
		shadowOf(activity).clearNextStartedActivities();
		Locale locale = Locale.getDefault();
		// Under the German locale, the cart address must still carry the large scale as
		// "2.00000000" with a dot, along with the model id, the count, mm and the material.
		Locale.setDefault(Locale.GERMANY);
		try {
			view(R.id.next).performClick();
		} finally {
			Locale.setDefault(locale);
		}
		Intent cart = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, cart.getAction());
		assertEquals("http://www.sculpteo.com/en/shop/cart/add_design/?currency=USD&uuid=m-42:1:2.00000000:mm:white_plastic",
				cart.getDataString());

		// Turned, the step comes back without the model's data: it shows no size and opens no cart.
		controller.recreate();
		// recreate makes a new activity, so the reference is fetched again.
		activity = controller.get();
		ShadowLooper.idleMainLooper();
		assertTrue(content() instanceof SculpteoSizeFragment);
		((android.view.ViewGroup) view(R.id.format_menu)).getChildAt(1).performClick();
		// After recreation, the step has no model data, so choosing a size and pressing next
		// starts nothing.
		view(R.id.next).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aScreenThatNeedsTheDocumentLoadsItAndLeavingStartsANewOne() throws Exception {
		open("ak.Sculpt.showExportMeshView", null, false);
		activity.onBackPressed();
		ShadowLooper.idleMainLooper();
		int shown = ShadowDialog.getShownDialogs().size();
		// needsDocument without a modelPath shows no loading dialog and calls no engine function.
		open("ak.Sculpt.showExportMeshView", null, true);
		assertEquals("no path, nothing to load", shown, ShadowDialog.getShownDialogs().size());
		activity.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertEquals(List.of(), calls);

		// With a path, a loading dialog shows at once, and loadDocument is deferred until about
		// 550 ms of looper time have passed.
		open("ak.Sculpt.showExportMeshView", "/docs/Form/head.kpf", true);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals(activity.getString(R.string.label_loading), ((TextView) loading.findViewById(ViewIds.message)).getText().toString());
		assertFalse(calls.contains("loadDocument"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(550));
		// The path is loaded as a file, with first argument 1.0.
		assertEquals(Arrays.asList(1.0, "/docs/Form/head.kpf"), Arrays.asList(last.get("loadDocument")));
		assertFalse(loading.isShowing());
		activity.onBackPressed();
		ShadowLooper.idleMainLooper();
		// Leaving a screen that loaded the document calls newDocumentSkipConfirm after the load.
		assertEquals(Arrays.asList("loadDocument", "newDocumentSkipConfirm"), calls);
		assertFalse(content() instanceof ExportMeshFragment);
	}
}
