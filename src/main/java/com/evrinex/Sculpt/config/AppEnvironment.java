package com.evrinex.Sculpt.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The environment the app is built for, from the application's meta-data in the manifest.
 */
public class AppEnvironment {

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Missing meta-data or an unknown package yields an empty Bundle, so lookups return
            // null instead of throwing.
            return info.metaData != null ? info.metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    /**
     * The app's key with the crash-report and update service.
     */
    public static String getAppKey(Context context) {
        return context == null ? null : metaData(context).getString("com.evrinex.Sculpt.appKey");
    }

    public static boolean isProductionEnvironment(Context context) {
        // Needs a non-null context. An absent key, or any value other than exactly "production",
        // means not production.
        return "production".equals(metaData(context).getString("com.evrinex.Sculpt.environment"));
    }
}
