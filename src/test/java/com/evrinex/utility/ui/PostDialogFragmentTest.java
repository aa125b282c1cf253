/*
 * Shows PostDialogFragment through the support fragment manager with optional title and button
 * texts as arguments and a listener that logs each callback. The tests check three cases.
 * Arguments override the layout's texts. The done button posts the typed text and then reports the
 * dialog closed. Cancelling reports cancelled and then closed, never a comment. After either path,
 * the dialog is hidden and the fragment is gone from the manager.
 */
package com.evrinex.utility.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinex.resourceids.StringIds;
import com.evrinex.resourceids.ViewIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PostDialogFragmentTest {
	private FragmentActivity activity;
	/**
	 * Logs listener callbacks in the order they arrive.
	 */
	private final List<String> calls = new ArrayList<>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	/** Shows the dialog as AssetCardFragment does, under "postDialog"; null texts leave the arguments out. */
	private Dialog show(String titleText, String buttonText) {
		PostDialogFragment fragment = new PostDialogFragment();
		fragment.setShowsDialog(true);
		Bundle args = new Bundle();
		if (titleText != null)
			args.putString("titleText", titleText);
		if (buttonText != null)
			args.putString("buttonText", buttonText);
		fragment.setArguments(args);
		fragment.setListener(new PostDialogListener() {
			@Override
			public void onPostCancelled() {
				calls.add("cancelled");
			}

			@Override
			public void onPostComment(String text) {
				calls.add("comment " + text);
			}

			@Override
			public void onPostDialogClosed() {
				calls.add("closed");
			}
		});
		fragment.show(activity.getSupportFragmentManager(), "postDialog");
		// show only commits a transaction; idling the main looper carries it out so the fragment
		// and its dialog exist.
		idle();
		assertSame(fragment, activity.getSupportFragmentManager().findFragmentByTag("postDialog"));
		Dialog dialog = fragment.getDialog();
		assertTrue(dialog.isShowing());
		// Showing the dialog must not fire any callback.
		assertTrue(calls.isEmpty());
		return dialog;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private void assertGone(Dialog dialog) {
		assertFalse(dialog.isShowing());
		// Closing the dialog must also remove the fragment from the manager.
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("postDialog"));
	}

	@Test
	public void theArgumentsNameTheDialogAndTheButtonPostsTheTypedText() {
		Dialog dialog = show("Name your sculpt", "Save");
		assertEquals("Name your sculpt", text(dialog, ViewIds.edit_dialog_title));
		assertEquals("Save", text(dialog, ViewIds.edit_dialog_button_done));

		((EditText) dialog.findViewById(ViewIds.edit_dialog_text)).setText("Lovely ears");
		assertTrue(dialog.findViewById(ViewIds.edit_dialog_button_done).performClick());
		// Lets the dismissal's transaction run before the log and the manager are checked.
		idle();
		// The comment is reported before the closed callback.
		assertEquals(Arrays.asList("comment Lovely ears", "closed"), calls);
		assertGone(dialog);
	}

	@Test
	public void withoutArgumentsTheLayoutTextsStayAndAnEmptyFieldPostsEmptyText() {
		Dialog dialog = show(null, null);
		assertEquals(activity.getString(StringIds.edit_dialog_title), text(dialog, ViewIds.edit_dialog_title));
		assertEquals(activity.getString(StringIds.edit_dialog_button_done), text(dialog, ViewIds.edit_dialog_button_done));

		assertTrue(dialog.findViewById(ViewIds.edit_dialog_button_done).performClick());
		idle();
		// An untouched field posts the empty string, not null, so the logged entry ends with a
		// space.
		assertEquals(Arrays.asList("comment ", "closed"), calls);
		assertGone(dialog);
	}

	@Test
	public void cancellingReportsCancelledAndClosedWithoutAComment() {
		Dialog dialog = show("Name", "OK");
		((EditText) dialog.findViewById(ViewIds.edit_dialog_text)).setText("typed but not sent");
		// Cancels with text typed in; the text must not be posted.
		dialog.cancel();
		idle();
		assertEquals(Arrays.asList("cancelled", "closed"), calls);
		assertGone(dialog);
	}
}
