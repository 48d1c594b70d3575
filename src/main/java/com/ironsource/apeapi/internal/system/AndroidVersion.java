package com.ironsource.apeapi.internal.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

/**
 * Platform level and debuggable-app checks.
 */
public class AndroidVersion {

    public static boolean isAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
