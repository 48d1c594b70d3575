package com.ironsource.appmanager.app;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appmanager.config.ConfigKeys;
import com.ironsource.appmanager.device.PackageVerifierSettings;
import com.ironsource.appmanager.postoobe.PostOobeManager;
import com.ironsource.appmanager.ui.activities.AppDrawerOOBEActivity;

public abstract class OobeFlowHelper {
    /**
     * Determines if the OOBE flow is enabled.
     *
     * @return true if the OOBE flow should be displayed to the user, false otherwise
     */
    public static boolean isFlowEnabled() {
        // The flow counts as enabled exactly when the device reports itself provisioned.
        return PackageVerifierSettings.isDeviceProvisioned();
    }

    /**
     * Returns the activity class of the app drawer OOBE.
     *
     * @return the app drawer OOBE activity class.
     */
    @SuppressWarnings("all")
    public static Class getAppDrawerActivityClass() {
        return AppDrawerOOBEActivity.class;
    }

    /**
     * Check if there's a need for the OOBE to perform any post-oobe related actions.
     *
     * @return true if there's functionality that needs to be triggered outside of the regular OOBE
     * flow.
     */
    static boolean isPostOobeRequired() {
        // Unboxed below, so getBoolean must not return null for this key.
        Boolean isOOBEEnabled = APEAPIManager.INSTANCE.getTrackingManager().getBoolean(ConfigKeys.POST_OOBE_ENABLED);

        // Short-circuits: the pending check runs only when the config flag is false.
        return isOOBEEnabled || PostOobeManager.getInstance().isPostOobePending();
    }
}
