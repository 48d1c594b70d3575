// Stand-in for the Crashlytics crash reporter (com.crashlytics.android, not served): what the app
// hands it goes to logcat (android.util.Log) under the tag "Crashlytics" or the caller's tag.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "non-fatal exception", throwable);
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    /**
     * Nothing is stored or attached to later reports, unlike Crashlytics.
     */
    public static void setString(String key, String value) {
        Log.i(TAG, "key " + key + " = " + value);
    }
}
