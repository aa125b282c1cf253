package com.evrinex.utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.evrinex.resourceids.StringIds;

public class DeviceUtils {

	/**
	 * Action bars came with API level 11.
	 */
	public static boolean hasActionBar() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * Opens the URL in a browser; without one, a toast says so.
	 */
	public static void openUrl(Context context, String url) {
		// Only ActivityNotFoundException is caught; any other failure of startActivity reaches the
		// caller.
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			// Given a resource id, makeText reads the string itself.
			Toast.makeText(context, StringIds.error_no_default_browser, Toast.LENGTH_SHORT).show();
		}
	}
}
