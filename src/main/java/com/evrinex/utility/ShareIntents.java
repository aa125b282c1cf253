package com.evrinex.utility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Shares through the system chooser.
 */
public class ShareIntents {

	/**
	 * Shares an image file with a text.
	 */
	public static void shareImage(Activity activity, String imagePath, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, null));
	}

	/**
	 * Shares a text under a title, with the image attached when there is one.
	 */
	public static void shareText(Activity activity, String title, String text, String imagePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// A null or empty path sends text only; the type stays text/plain even when an image is
		// attached.
		if (!TextUtils.isEmpty(imagePath))
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		// The same title serves as the message subject and the chooser heading.
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
