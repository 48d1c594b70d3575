package com.ironsource.appcloud.analytics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The analytics library's stored values (install referrer, user and device ids).
 */
public class ACAPreferencesUtils {
    private static final String PREFS_NAME = "com.ironsource.appcloud.analytics.PREFS";

    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
