/*
 * Reads and writes the signed-in user's session IDs and profile fields in one private preferences
 * file, and keeps a content-unlocked flag separately in the app's default preferences. Each setter
 * opens the file, writes one key and commits. Getters return "" or 0 when a key is absent, and
 * clearSession writes those same empty values back. unlockContent also forwards the flag to
 * MarketplaceUser.
 */
package com.evrinex.gallery.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class MarketplacePreferences {
	public static String getSession(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("com.evrinex.marketplace.settings", Context.MODE_PRIVATE);
		// Returns an empty string when no session is stored, which hasSession treats as signed
		// out.
		String session = prefs.getString("marketPlaceSession", "");
		return session;
	}

	public static void setUserId(int userId, Context context) {
		SharedPreferences prefs = context.getSharedPreferences("com.evrinex.marketplace.settings", Context.MODE_PRIVATE);
		
		Editor prefsEditor = prefs.edit();
		prefsEditor.putInt("marketPlaceUserID", userId);
		// commit writes synchronously and blocks the calling thread until the write finishes.
		prefsEditor.commit();
	}

	public static void setSession(String session, Context context) {
		SharedPreferences prefs = context.getSharedPreferences("com.evrinex.marketplace.settings", Context.MODE_PRIVATE);
		
		Editor prefsEditor = prefs.edit();
		prefsEditor.putString("marketPlaceSession", session);		
		prefsEditor.commit();
	}

	public static String getSecureSession(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("com.evrinex.marketplace.settings", Context.MODE_PRIVATE);
		String secureSession = prefs.getString("marketPlaceSecureSession", "");
		return secureSession;
	}

	public static void setSecureSession(String secureSession, Context context) {
		SharedPreferences prefs = context.getSharedPreferences("com.evrinex.marketplace.settings", Context.MODE_PRIVATE);
		
		Editor prefsEditor = prefs.edit();
		prefsEditor.putString("marketPlaceSecureSession", secureSession);
		prefsEditor.commit();
	}

	public static void setUserName(String userName, Context context) {
		SharedPreferences prefs = context.getSharedPreferences("com.evrinex.marketplace.settings", Context.MODE_PRIVATE);
		
		Editor prefsEditor = prefs.edit();
		prefsEditor.putString("marketPlaceUserName", userName);
		prefsEditor.commit();
	}

	public 
	static boolean hasSession(Context context) {
		String session = getSession(context);		
		// TextUtils.isEmpty treats null and "" alike, so both mean that no session exists.
		return !TextUtils.isEmpty(session);
	}

	public static int getUserId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("com.evrinex.marketplace.settings", Context.MODE_PRIVATE);		
		// Returns 0 when nothing is stored; clearSession also writes 0.
		return prefs.getInt("marketPlaceUserID", 0);
	}

	public static void setUserAvatarUrl(String avatarUrl, Context context) {
		SharedPreferences prefs = context.getSharedPreferences("com.evrinex.marketplace.settings", Context.MODE_PRIVATE);
		
		Editor prefsEditor = prefs.edit();
		prefsEditor.putString("marketPlaceUserAvatarUrl", avatarUrl);
		prefsEditor.commit();
	}

	public static String getUserName(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("com.evrinex.marketplace.settings", Context.MODE_PRIVATE);
		return prefs.getString("marketPlaceUserName", "");
	}
	
	public static void setUserDescription(String userDescription, Context context) {
		SharedPreferences prefs = context.getSharedPreferences("com.evrinex.marketplace.settings", Context.MODE_PRIVATE);
		
		Editor prefsEditor = prefs.edit();
		prefsEditor.putString("marketPlaceUserDescription", userDescription);
		prefsEditor.commit();
	}

	/**
	 * The flag goes to the default preferences rather than the settings file, so clearSession
	 * leaves content unlocked.
	 */
	public static void unlockContent(Context context) {
		SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		Editor prefsEditor = defaultPrefs.edit();
		prefsEditor.putBoolean("contentUnlocked", true);
		prefsEditor.commit();
		
		MarketplaceUser.getInstance().storeUnlocked(true);
	}

	public static boolean isContentUnlocked(Context context) {
		SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Stays false until unlockContent has run at least once.
		return defaultPrefs.getBoolean("contentUnlocked", false);
	}

	public static void clearSession(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("com.evrinex.marketplace.settings", Context.MODE_PRIVATE);
		
		// All six profile and session keys are reset in one edit and written by a single commit.
		Editor prefsEditor = prefs.edit();
		prefsEditor.putString("marketPlaceSession", "");
		prefsEditor.putString("marketPlaceSecureSession", "");
		prefsEditor.putInt("marketPlaceUserID", 0);
		prefsEditor.putString("marketPlaceUserName", "");
		prefsEditor.putString("marketPlaceUserAvatarUrl", "");
		prefsEditor.putString("marketPlaceUserDescription", "");
		prefsEditor.commit();
	}
	
}
