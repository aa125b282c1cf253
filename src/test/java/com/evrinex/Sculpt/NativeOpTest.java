/*
 * Drives the engine's native-op entry point with ops built by hand, and checks the UI each op type
 * opens and which callback each answer reaches. Each test starts the main activity through Launch
 * with the EULA accepted and analytics kept local, and stops analytics afterwards. The op helper
 * logs every success or failure call into the shared calls list, with its arguments and the engine
 * contexts open at that moment, so most assertions compare that list in order. The refCount checks
 * show that an op is held while its UI is open and is back to one reference once it is answered,
 * cancelled or confirmed empty.
 */
package com.evrinex.Sculpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinex.ak.IFunction;
import com.evrinex.ak.RObject;
import com.evrinex.ak.Registry;
import com.evrinex.engine.Engine;
import com.evrinex.gallery.user.LoginActivity;
import com.evrinex.resourceids.ViewIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/** The engine's native ops (ak.NativeUI.nativeOp): dialogs, post-login, upload, and the sign-in gate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeOpTest {
	/**
	 * Taken from Launch, so calls recorded by functions registered through Launch.answer land in
	 * the same ordered list as the op callbacks; the upload test depends on this.
	 */
	private final List<String> calls = Launch.calls();
	private MainActivity activity;

	@Before
	public void setUp() {
		// Both settings are made before start, so the activity is launched in the state the tests
		// assume.
		Launch.keepAnalyticsLocal();
		Launch.eulaAccepted();
		activity = Launch.start().get();
	}

	@After
	public void tearDown() {
		Launch.stopAnalytics();
	}

	/**
	 * An op as the engine makes it: getProperties answers the map, and its success and failure
	 * functions record their arguments and the contexts open when they run.
	 */
	private RObject op(String name, Map<String, Object> properties) {
		RObject op = RObject.createInstance("NativeUI.NativeOp");
		// Answers with a fresh TreeMap on each call, so whatever the caller does with the map
		// leaves the test's immutable Map.of untouched.
		op.setProperty("getProperties", (IFunction) (count, args) -> new TreeMap<>(properties));
		op.setProperty("callSuccessFunction", (IFunction) (count, args) -> {
			// The first argument is dropped from the log, so a call with (x, "Dragon") and no open
			// context records "named success[Dragon] in []"; this needs at least one argument,
			// because subList(1, 0) throws.
			calls.add(name + " success" + Arrays.asList(args).subList(1, args.length) + " in " + Engine.openContexts);
			return null;
		});
		op.setProperty("callFailureFunction", (IFunction) (count, args) -> {
			calls.add(name + " failure" + Arrays.asList(args).subList(1, args.length) + " in " + Engine.openContexts);
			return null;
		});
		return op;
	}

	/**
	 * Idling after the call lets dialogs and posted work appear before the test inspects them.
	 */
	private static void run(RObject op) {
		Registry.callFunction("ak.NativeUI.nativeOp", op);
		Launch.idle();
	}

	private Dialog textDialog() {
		// The text-input dialog is found by its fragment tag, and the helper fails at once if it
		// is missing or not showing.
		DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("commentDialog");
		assertNotNull(shown);
		assertTrue(shown.getDialog().isShowing());
		return shown.getDialog();
	}

	@Test
	public void textInputSendsTheTypedTextAndAnEmptyConfirmOrACancelOnlyReleasesTheOp() {
		// The same properties are reused for all three ops below, so only the way each dialog is
		// closed differs.
		Map<String, Object> ask = Map.of("type", "textInput", "title", "Name your sculpture", "confirmButtonTitle", "Save");
		RObject named = op("named", ask);
		run(named);
		Dialog dialog = textDialog();
		assertEquals("Name your sculpture", ((TextView) dialog.findViewById(ViewIds.edit_dialog_title)).getText().toString());
		assertEquals("Save", ((TextView) dialog.findViewById(ViewIds.edit_dialog_button_done)).getText().toString());
		// Two references while the dialog is open: the test's own and the one the open dialog
		// holds.
		assertEquals("held while the dialog is open", 2, named.refCount());
		((EditText) dialog.findViewById(ViewIds.edit_dialog_text)).setText("Dragon");
		dialog.findViewById(ViewIds.edit_dialog_button_done).performClick();
		Launch.idle();
		assertFalse(dialog.isShowing());
		// The typed text becomes the success argument, and no engine context is open when it runs.
		assertEquals(Arrays.asList("named success[Dragon] in []"), calls);
		assertEquals(1, named.refCount());

		// An empty confirm and a cancel both add nothing to the log, yet each still drops the op
		// back to one reference.
		RObject empty = op("empty", ask);
		run(empty);
		textDialog().findViewById(ViewIds.edit_dialog_button_done).performClick();
		Launch.idle();
		RObject cancelled = op("cancelled", ask);
		run(cancelled);
		textDialog().cancel();
		Launch.idle();
		assertEquals(Arrays.asList("named success[Dragon] in []"), calls);
		assertEquals(1, empty.refCount());
		assertEquals(1, cancelled.refCount());
	}

	@Test
	public void aTwoButtonAlertCallsBackInTheContextTheOpNames() {
		// successContext names the context the success callback runs in; the test expects
		// ConstWithRedraw to appear in openContexts as 3.
		run(op("saved", Map.of("type", "twoButtonAlert", "title", "Save changes?", "text", "The sculpture was changed.",
				"confirmButtonTitle", "Save", "cancelButtonTitle", "Discard", "successContext", "ConstWithRedraw")));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("Save changes?", shadowOf(alert).getTitle().toString());
		assertEquals("The sculpture was changed.", shadowOf(alert).getMessage().toString());
		assertEquals("Discard", alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Launch.idle();

		// Without a context key, the cancel button's failure runs with no context open.
		run(op("discarded", Map.of("type", "twoButtonAlert", "title", "Save changes?", "confirmButtonTitle", "Save",
				"cancelButtonTitle", "Discard")));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Launch.idle();

		// The cancel button maps to failure whatever its title says, here "Delete", and
		// failureContext Momentary appears as 1.
		RObject kept = op("kept", Map.of("type", "twoButtonAlert", "title", "Delete?", "confirmButtonTitle", "Keep",
				"cancelButtonTitle", "Delete", "failureContext", "Momentary"));
		run(kept);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Launch.idle();
		assertEquals(Arrays.asList("saved success[] in [3]", "discarded failure[] in []", "kept failure[] in [1]"), calls);
		assertEquals(1, kept.refCount());
		// The first alert closed when its button was clicked.
		assertFalse(alert.isShowing());
	}

	@Test
	public void postLoginSucceedsAtOnceAndRequiresLoginWaitsForTheSignIn() {
		// Without requiresLogin, success is logged inside run itself, and no login screen is
		// started.
		RObject loggedIn = op("post-login", Map.of("type", "luaPostLogin"));
		run(loggedIn);
		assertEquals(Arrays.asList("post-login success[] in []"), calls);
		assertEquals(1, loggedIn.refCount());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		// Signed out, an op that requires login waits for the login screen: cancelled, it fails.
		calls.clear();
		// While signed out, requiresLogin starts LoginActivity for a result and holds the op;
		// nothing is logged until that result arrives.
		RObject gated = op("gated", Map.of("type", "luaPostLogin", "requiresLogin", true));
		run(gated);
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(Collections.emptyList(), calls);
		// A cancelled login turns into the op's failure and releases it.
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		Launch.idle();
		assertEquals(Arrays.asList("gated failure[] in []"), calls);
		assertEquals(1, gated.refCount());

		// Signed in through the login screen, it runs.
		calls.clear();
		// requiresLogin also gates a dialog op: the alert only appears after the login result.
		run(op("signed in", Map.of("type", "twoButtonAlert", "title", "Share?", "confirmButtonTitle", "Share",
				"cancelButtonTitle", "Cancel", "requiresLogin", true)));
		login = shadowOf(activity).getNextStartedActivityForResult();
		assertNotNull(login);
		// A successful result carries the two session ids in its extras.
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK,
				new Intent().putExtra("sessionId", "session-1").putExtra("securesessionId", "secure-1"));
		Launch.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Launch.idle();
		assertEquals(Arrays.asList("signed in success[] in []"), calls);

		// Once signed in, the gate lets it through at once.
		calls.clear();
		// The session from the previous sign-in is kept, so the gate passes without starting
		// another login.
		run(op("again", Map.of("type", "luaPostLogin", "requiresLogin", true)));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(Arrays.asList("again success[] in []"), calls);
	}

	@Test
	public void uploadSendsTheModelWithItsThumbnailToTheCloudUnpublishedAndReportsTheResult() throws Exception {
		// A 4x3 solid-colored bitmap, enough for the thumbnail file written below to be non-empty.
		Bitmap thumbnail = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		thumbnail.eraseColor(0xff336699);
		Registry.setValue("akUI::readThumbnail", (IFunction) (count, args) -> {
			calls.add("readThumbnail" + Arrays.toString(args) + " in " + Engine.openContexts);
			return thumbnail;
		});
		// compressFile is answered through Launch, so its arguments are logged into calls after
		// readThumbnail.
		Launch.answer("compressFile", calls, null);
		// A one-slot array, because the lambda below can only assign into an effectively final
		// reference.
		Object[][] published = new Object[1][];
		Registry.setValue("ak.Marketplace.creaturePublish", (IFunction) (count, args) -> {
			published[0] = args;
			return null;
		});

		run(op("upload", Map.of("type", "upload", "file", "/sculptures/Dragon.kpf", "title", "Dragon")));
		Dialog overlay = ShadowDialog.getLatestDialog();
		assertTrue(overlay.isShowing());
		// An overlay with the upload label shows at once, before any engine work has run.
		assertEquals(activity.getString(R.string.label_upload_model), text(overlay, ViewIds.message));
		// The upload work runs only after 100 ms of looper time have passed.
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);

		assertNotNull(published[0]);
		// Per the asserts, the publish arguments are: [0] metadata, [1] upload parameters, [3] the
		// completion function.
		Map<?, ?> meta = (Map<?, ?>) published[0][0];
		Map<?, ?> upload = (Map<?, ?>) published[0][1];
		assertEquals(Map.of("modelname", "Dragon"), meta);
		String model = (String) upload.get("model");
		String thumbPath = activity.getExternalCacheDir().getPath() + "/upload_thumbnail.png";
		// The thumbnail is read inside context 3, then the model is compressed from the source
		// path to a temporary path, the same path passed as "model".
		assertEquals(Arrays.asList("readThumbnail[/sculptures/Dragon.kpf] in [3]", "compressFile[/sculptures/Dragon.kpf, " + model + "]"), calls);
		// The thumbnail is saved as upload_thumbnail.png in the external cache, and publish is
		// false, so the upload stays unpublished.
		assertEquals(Map.of("model", model, "thumbnail", thumbPath, "publish", false, "cancelKey", "marketplaceCancelCreaturePublish"), upload);
		assertTrue(new File(model).exists());
		assertTrue(new File(thumbPath).length() > 0);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());

		// The engine reports the upload done.
		((IFunction) published[0][3]).callback(2, new Object[] { null, new TreeMap<>(Map.of("assetID", 12.0)) });
		assertEquals(activity.getString(R.string.label_model_uploaded_to_cloud), text(progress, ViewIds.message));
		// The progress dialog stays up with the uploaded message, closes within 500 ms of looper
		// time, and the temporary model file is deleted by then.
		shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
		assertFalse(progress.isShowing());
		assertFalse("the temporary model is removed", new File(model).exists());
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
