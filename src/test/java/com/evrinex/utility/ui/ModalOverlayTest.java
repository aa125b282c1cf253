/*
 * Drives ModalOverlay on a FragmentActivity and reads the dialog it shows through
 * ShadowDialog.getLatestDialog. The second argument of show chooses the layout: mode 0 gives the
 * spinner layout and mode 1 the horizontal bar layout. Showing again in the same mode reuses the
 * dialog, while a new mode replaces it. The tests check that the cancel button shows and runs only
 * while a cancel action is set. They also check that dismiss with a message turns the dialog into
 * a done state and then closes it after the given number of milliseconds, unless show is called
 * again first.
 */
package com.evrinex.utility.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.evrinex.ak.Block1V;
import com.evrinex.ak.RObject;
import com.evrinex.resourceids.LayoutIds;
import com.evrinex.resourceids.StringIds;
import com.evrinex.resourceids.ViewIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ModalOverlayTest {
	private FragmentActivity activity;
	private ModalOverlay overlay;
	/**
	 * Records each cancel action that runs, in order, so the tests can see which action fired.
	 */
	private final List<String> cancels = new ArrayList<>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		overlay = new ModalOverlay(activity);
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static boolean cancelShown(Dialog dialog) {
		// Visibility is read from the buttons container, not from the cancel view itself.
		return dialog.findViewById(ViewIds.buttons).getVisibility() == View.VISIBLE;
	}

	/** The layout the dialog's content was inflated from. */
	private static int layoutOf(Dialog dialog) {
		View message = dialog.findViewById(ViewIds.message);
		// The message view's source layout id identifies which layout file the dialog was inflated
		// from.
		return shadowOf(message).getSourceLayoutResId();
	}

	private void clickCancel() {
		// performClick returns true whenever a click listener is set, even on a hidden button. The
		// tests therefore check the cancels list to see whether an action actually ran.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(ViewIds.cancel).performClick());
	}

	@Test
	public void showUsesTheSpinnerOrTheBarLayoutAndDismissCloses() {
		overlay.show("Saving", 0);
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		assertEquals(LayoutIds.normal_progress_dialog, layoutOf(spinner));
		// The title is always the loading string; only the message comes from the caller.
		assertEquals(activity.getString(StringIds.text_loading), text(spinner, ViewIds.title));
		assertEquals("Saving", text(spinner, ViewIds.message));
		assertEquals(View.VISIBLE, spinner.findViewById(ViewIds.progress).getVisibility());
		assertFalse(cancelShown(spinner));

		// The same mode keeps the dialog and changes its message.
		overlay.show("Still saving", 0);
		// The same mode keeps the same Dialog instance.
		assertSame(spinner, ShadowDialog.getLatestDialog());
		assertEquals("Still saving", text(spinner, ViewIds.message));

		// Another mode replaces it with the bar layout.
		overlay.show("Processing", 1);
		Dialog bar = ShadowDialog.getLatestDialog();
		assertNotSame(spinner, bar);
		// The old dialog must be hidden when a new mode replaces it, so two dialogs never show at
		// once.
		assertFalse(spinner.isShowing());
		assertTrue(bar.isShowing());
		assertEquals(LayoutIds.horizontal_progress_dialog, layoutOf(bar));
		assertEquals("Processing", text(bar, ViewIds.message));
		assertFalse(cancelShown(bar));

		overlay.dismiss();
		assertFalse(bar.isShowing());
	}

	@Test
	public void theCancelButtonShowsAndRunsOnlyWhileThereIsACancelAction() {
		overlay.show("Downloading", 1);
		Dialog dialog = ShadowDialog.getLatestDialog();

		// GalleryActivity.updateModelCancellability: a block, run with no object.
		overlay.setCancellable(true, new Block1V() {
			@Override
			public void invoke(RObject object) {
				cancels.add("block " + object);
			}
		});
		assertTrue(cancelShown(dialog));
		clickCancel();
		// The block is invoked with no object, which shows up in the list as "block null".
		assertEquals(Arrays.asList("block null"), cancels);

		// CollectionController.downloadAsset: a runnable replaces the block.
		overlay.setCancelAction(true, new Runnable() {
			@Override
			public void run() {
				cancels.add("runnable");
			}
		});
		assertTrue(cancelShown(dialog));
		clickCancel();
		// Only "runnable" is added, so setting the runnable replaced the block instead of adding
		// to it.
		assertEquals(Arrays.asList("block null", "runnable"), cancels);

		// With the action cleared, a click reaches the listener but runs nothing, and the dialog
		// stays up because cancel does not dismiss it.
		overlay.setCancellable(false, null);
		assertFalse(cancelShown(dialog));
		clickCancel();
		assertEquals(Arrays.asList("block null", "runnable"), cancels);
		assertTrue(dialog.isShowing());
	}

	@Test
	public void dismissWithAMessageShowsItDoneAndClosesAfterTheDelay() {
		// Nothing is shown yet: nothing happens.
		overlay.dismiss("Nothing", 100);
		// A dismiss with nothing showing must not create a dialog.
		assertEquals(null, ShadowDialog.getLatestDialog());

		overlay.show("Loading image", 0);
		overlay.setCancelAction(true, new Runnable() {
			@Override
			public void run() {
				cancels.add("runnable");
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Switches to the done state: the done title, the given message, the progress hidden, and
		// the cancel action dropped so a click records nothing.
		overlay.dismiss("Image loaded", 300);
		assertEquals(activity.getString(StringIds.text_done), text(dialog, ViewIds.title));
		assertEquals("Image loaded", text(dialog, ViewIds.message));
		assertEquals(View.GONE, dialog.findViewById(ViewIds.progress).getVisibility());
		assertFalse(cancelShown(dialog));
		clickCancel();
		assertEquals(Collections.emptyList(), cancels);

		// At 299 ms the dialog is still up; at exactly 300 ms the delayed close runs.
		shadowOf(Looper.getMainLooper()).idleFor(299, TimeUnit.MILLISECONDS);
		assertTrue(dialog.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
		assertFalse(dialog.isShowing());

		// Showing again within the delay keeps the overlay up, loading once more.
		overlay.show("Loading image", 0);
		Dialog again = ShadowDialog.getLatestDialog();
		overlay.dismiss("Image loaded", 300);
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		overlay.show("Loading another", 0);
		// Showing again 100 ms into a 300 ms delay must cancel the pending close; even after 1000
		// ms more, the dialog shows the loading title and progress.
		shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
		assertTrue(again.isShowing());
		assertEquals(activity.getString(StringIds.text_loading), text(again, ViewIds.title));
		assertEquals(View.VISIBLE, again.findViewById(ViewIds.progress).getVisibility());
	}
}
