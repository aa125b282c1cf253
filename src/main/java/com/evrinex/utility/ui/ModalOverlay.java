package com.evrinex.utility.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrinex.ak.Block1V;
import com.evrinex.resourceids.LayoutIds;
import com.evrinex.resourceids.StringIds;
import com.evrinex.resourceids.ViewIds;

/**
 * A modal progress dialog over the activity. Mode 0 shows a spinner, mode 1 a bar for work that
 * reports its progress. The cancel button shows only while the overlay is cancellable.
 */
public class ModalOverlay {
	private final Activity activity;
	private final Handler handler = new Handler();
	private Dialog dialog;
	/**
	 * -1 matches neither mode, so the first open always builds a dialog.
	 */
	private int mode = -1;
	private boolean cancellable;
	private Runnable cancelAction;
	private String title, message;

	public ModalOverlay(Activity activity) {
		this.activity = activity;
	}

	/**
	 * A null title makes open show the loading text as the title.
	 */
	public void show(String text, int mode) {
		title = null;
		message = text;
		open(mode);
	}

	/**
	 * Shows the bar for work with progress, under the title and message set before, with a
	 * cancel action.
	 */
	public void show(boolean cancellable, Runnable onCancel) {
		// Opens before setting the action, so the buttons update against the dialog that is shown.
		open(1);
		setCancelAction(cancellable, onCancel);
	}

	private void open(int mode) {
		// Drops a delayed dismiss still pending from dismiss(String, int), so a reopened overlay
		// is not closed by it.
		handler.removeCallbacksAndMessages(null);
		// A new dialog is built only when there is none or the mode changed; otherwise the shown
		// one only gets new texts.
		if (dialog == null || this.mode != mode) {
			dismissDialog();
			this.mode = mode;
			dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(mode == 0 ? LayoutIds.normal_progress_dialog : LayoutIds.horizontal_progress_dialog);
			// Back and outside touches never close it; only the cancel button does, and only while
			// cancellable with an action.
			dialog.setCancelable(false);
			dialog.findViewById(ViewIds.cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cancellable && cancelAction != null)
						cancelAction.run();
				}
			});
		}
		TextView titleView = (TextView) dialog.findViewById(ViewIds.title);
		if (title == null)
			titleView.setText(StringIds.text_loading);
		else
			titleView.setText(title);
		((TextView) dialog.findViewById(ViewIds.message)).setText(message);
		// dismiss(String, int) hides the progress, so reopening shows it again.
		dialog.findViewById(ViewIds.progress).setVisibility(View.VISIBLE);
		updateButtons();
		dialog.show();
	}

	public void setTitle(String title) {
		this.title = title;
		if (dialog != null)
			((TextView) dialog.findViewById(ViewIds.title)).setText(title);
	}

	public void setMessage(String message) {
		this.message = message;
		if (dialog != null)
			((TextView) dialog.findViewById(ViewIds.message)).setText(message);
	}

	/**
	 * Shows how far the work is, from 0 to 1, on the bar.
	 */
	public void setProgress(float progress) {
		if (dialog != null) {
			ProgressBar bar = (ProgressBar) dialog.findViewById(ViewIds.progress);
			bar.setIndeterminate(false);
			bar.setMax(100);
			// For example, 0.456 gives 46 of 100.
			bar.setProgress(Math.round(progress * 100));
		}
	}

	/**
	 * The block runs, given no object, when the user cancels.
	 */
	public void setCancellable(boolean cancellable, final Block1V onCancel) {
		setCancelAction(cancellable, onCancel == null ? null : new Runnable() {
			@Override
			public void run() {
				onCancel.run(null);
			}
		});
	}

	public void setCancelAction(boolean cancellable, Runnable onCancel) {
		this.cancellable = cancellable;
		this.cancelAction = onCancel;
		updateButtons();
	}

	public void dismiss() {
		dismissDialog();
		title = null;
		message = null;
		cancellable = false;
		cancelAction = null;
	}

	private void dismissDialog() {
		handler.removeCallbacksAndMessages(null);
		if (dialog != null)
			dialog.dismiss();
		dialog = null;
	}

	/**
	 * Shows the message as done, then dismisses after the delay.
	 */
	public void dismiss(String message, int delayMs) {
		if (dialog == null)
			return;
		((TextView) dialog.findViewById(ViewIds.title)).setText(StringIds.text_done);
		((TextView) dialog.findViewById(ViewIds.message)).setText(message);
		dialog.findViewById(ViewIds.progress).setVisibility(View.GONE);
		// The action is kept until the delayed dismiss clears it; only the button goes.
		cancellable = false;
		updateButtons();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The full dismiss, which also clears title, message and the cancel action.
				dismiss();
			}
		}, delayMs);
	}

	private void updateButtons() {
		if (dialog != null)
			dialog.findViewById(ViewIds.buttons).setVisibility(cancellable && cancelAction != null ? View.VISIBLE : View.GONE);
	}
}
