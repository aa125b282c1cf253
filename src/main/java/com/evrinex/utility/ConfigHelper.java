package com.evrinex.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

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
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}

	/**
	 * The memory one process of this app may use, in bytes.
	 */
	public static long getMaxProcessMemory(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		return manager.getMemoryClass() * 1024L * 1024L;
	}

	/**
	 * The device's total memory, in bytes.
	 */
	public static long getTotalMemory(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		manager.getMemoryInfo(info);
		return info.totalMem;
	}
}
