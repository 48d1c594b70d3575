/*
 * Reads and writes an activity window's status bar colour. The setter does nothing below Lollipop
 * or with a null activity. The getter has neither guard, so callers must ensure both conditions.
 */
package com.ironsource.appmanager.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import com.ironsource.apeapi.internal.system.AndroidVersion;

public class StatusBarUtils {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getStatusBarColor(Activity activity) {
        return activity.getWindow().getStatusBarColor();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColor(Activity activity, int color) {
        if (AndroidVersion.isAtLeast(Build.VERSION_CODES.LOLLIPOP) && activity != null) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
