package com.evrinex.utility.ui;

public interface PostDialogListener {
	/**
	 * The dialog was cancelled without a text.
	 */
	void onPostCancelled();

	/**
	 * The text as typed; it may be empty.
	 */
	void onPostComment(String text);

	/**
	 * Called whenever the dialog goes away, after either of the others.
	 */
	void onPostDialogClosed();
}
