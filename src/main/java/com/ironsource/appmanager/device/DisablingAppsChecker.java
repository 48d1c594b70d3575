/*
 * Checks a resource list of package names against the device and reports whether any of them is
 * installed and enabled, logging the first one it finds.
 */
package com.ironsource.appmanager.device;

import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.logging.Logger;

public class DisablingAppsChecker {

    /**
     * True when an enabled app of the list R.array.disabling_apps is installed; the post-OOBE flow
     * then does not run.
     */
    public static boolean hasDisablingApps() {
        // The loop stops at the first enabled package, so later entries are not checked; an empty
        // array gives false.
        for (String packageName : MainApplication.getAppContext().getResources().getStringArray(R.array.disabling_apps)) {
            if (DeviceUtils.isPackageEnabled(MainApplication.getAppContext(), packageName)) {
                Logger.info("disabling app found: " + packageName);
                return true;
            }
        }
        return false;
    }
}
