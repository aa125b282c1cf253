package com.evrinex.utility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Utils {

	/**
	 * Lets the user pick an e-mail app for a message with the file attached.
	 */
	public static void sendEmailWithAttachment(Activity activity, String subject, String text,
			String chooserTitle, Uri attachment) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type is what narrows the chooser largely to e-mail apps.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_STREAM, attachment);
		activity.startActivity(Intent.createChooser(intent, chooserTitle));
	}
}
