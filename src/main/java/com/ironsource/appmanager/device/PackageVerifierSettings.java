/*
 * Reads the global DEVICE_PROVISIONED setting through the application context.
 */
package com.ironsource.appmanager.device;

import android.provider.Settings;

import com.ironsource.appmanager.app.MainApplication;

public class PackageVerifierSettings {

    /**
     * True once the device has finished its setup wizard.
     */
    public static boolean isDeviceProvisioned() {
        // A missing setting falls back to 0, so it reads as not provisioned.
        return Settings.Global.getInt(MainApplication.getAppContext().getContentResolver(),
                Settings.Global.DEVICE_PROVISIONED, 0) == 1;
    }
}
