package com.evrinex.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Facts about the device and its screen.
 */
public class ConfigHelper {

	private static DisplayMetrics metrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * The display's density scale: 1 at 160 dpi, 2 at 320 dpi.
	 */
	public static float getScreenScale(Context context) {
		return metrics(context).density;
	}

	public static int getScreenDpi(Context context) {
		return metrics(context).densityDpi;
	}

	/**
	 * Width in pixels in the current orientation.
	 */
	public static int getScreenWidth(Context context) {
		return metrics(context).widthPixels;
	}

	/**
	 * Height in pixels in the current orientation.
	 */
	public static int getScreenHeight(Context context) {
		return metrics(context).heightPixels;
	}

	public static boolean hasCamera(Context context) {
		// FEATURE_CAMERA_ANY also counts front and external cameras; the constant exists from API
		// 17.
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}

	/**
	 * The memory one process of this app may use, in bytes.
	 */
	public static long getMaxProcessMemory(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getMemoryClass is in megabytes; e.g. 64 gives 67108864 bytes. The L suffix does the
		// multiplication in long.
		return manager.getMemoryClass() * 1024L * 1024L;
	}

	/**
	 * The device's total memory, in bytes.
	 */
	public static long getTotalMemory(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		manager.getMemoryInfo(info);
		// MemoryInfo.totalMem exists from API 16.
		return info.totalMem;
	}

	public static int getApiLevel() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Width of the screen in the current orientation, in dp.
	 */
	public static int getScreenWidthDp(Context context) {
		return context.getResources().getConfiguration().screenWidthDp;
	}

	public static boolean isLandscape(Configuration configuration) {
		return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * A large or extra-large screen.
	 */
	public static boolean isTablet(Context context) {
		// The size bits are masked out of screenLayout; LARGE and XLARGE are the values at or
		// above SIZE_LARGE.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Screens narrower than 720dp are kept in portrait, as the sign-in screen does.
	 */
	public static void lockPortraitOnNarrowScreen(Activity activity) {
		// The width is read in the current orientation, so a phone held sideways at 731dp is not
		// locked; a 411dp-wide phone is.
		if (activity != null && getScreenWidthDp(activity) < 720)
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}

	/**
	 * Hides the soft keyboard from the activity's focused view, if any.
	 */
	public static void hideKeyboard(Activity activity) {
		View focus = activity == null ? null : activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Flags 0 hide the keyboard even when it was shown explicitly.
			manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * The Twitter app's activity that takes shared text, or null when it is not installed.
	 */
	public static String getTwitterComposerClass(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
			// Matched by package name; the first matching activity is returned.
			if ("com.twitter.android".equals(info.activityInfo.packageName))
				return info.activityInfo.name;
		}
		return null;
	}
}
