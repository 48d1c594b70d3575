package com.ironsource.appcloud.analytics;

import android.util.Log;

/**
 * Logcat output of the analytics library, tagged with the part it comes from.
 */
public class ACALog {

    public enum Scope {
        USER,
        TRACKER
    }

    static final String TAG = "AppCloudAnalytics";

    public static void e(String message, Scope scope) {
        Log.e(TAG, scope + " | " + message);
    }

    public static void i(String message, Scope scope) {
        Log.i(TAG, scope + " | " + message);
    }
}
