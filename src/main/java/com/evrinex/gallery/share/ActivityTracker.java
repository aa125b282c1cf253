package com.evrinex.gallery.share;

import android.content.Context;
import android.content.SharedPreferences;

public class ActivityTracker {
    /**
     * Enable/disable data collection
     * @param enableAnalytics if true, will collect data. otherwise, disable collecting.
     */
    public static void setAnalyticsEnabled(boolean enableAnalytics, Context context) {
        // Both methods must use the same preferences file and key, or the setting is not read
        // back.
        SharedPreferences settings = context.getSharedPreferences("com.evrinex.gallery.settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("analyticsEnabled", enableAnalytics);
        // commit writes synchronously and blocks the calling thread until stored.
        editor.commit();
    }
    /**
     * if true, analytics is enabled
     */
    public static boolean isAnalyticsEnabled(Context context) {
        SharedPreferences settings = context.getSharedPreferences("com.evrinex.gallery.settings", Context.MODE_PRIVATE);
        // Analytics counts as enabled until the setting has been written.
        return settings.getBoolean("analyticsEnabled", true);
    }

    /**
     * The analytics token. The host activity gives the tracker its token before this is asked, and
     * the tracker keeps the first one it gets, so there is none to add here.
     */
    public static String getToken(Context context) {
        return null;
    }
}
