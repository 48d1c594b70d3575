/*
 * Static helpers: string equality and hashing that tolerate null and agree with each other, plus a
 * check of the running platform level.
 */
package com.ironsource.appcloud.analytics;

import android.os.Build;

/**
 * Null-safe helpers for equals and hashCode, and the platform level check.
 */
class Utils {

    static int safeHashcode(String value) {
        return value == null ? 0 : value.hashCode();
    }

    static boolean safeEquals(String first, String second) {
        // Two nulls count as equal, and safeHashcode gives null 0, which keeps equals and hashCode
        // consistent for null fields.
        return first == null ? second == null : first.equals(second);
    }

    static boolean isAtLeastAPIVersion(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
