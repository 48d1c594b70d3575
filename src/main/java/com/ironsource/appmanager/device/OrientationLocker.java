/*
 * Chooses an activity's requested orientation from the device's smallest screen width; it has to
 * be called for each activity.
 */
package com.ironsource.appmanager.device;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class OrientationLocker {

    /**
     * Locks the activity in portrait on phones (smallest width under 600dp); tablets rotate freely.
     */
    public static void lockPortraitIfPhone(Activity activity) {
        // smallestScreenWidthDp does not change with rotation, so a device is classed the same way
        // in either orientation; screens of 600dp and wider keep their current setting.
        if (activity.getResources().getConfiguration().smallestScreenWidthDp < 600) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
