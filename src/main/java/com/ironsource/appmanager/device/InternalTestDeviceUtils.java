package com.ironsource.appmanager.device;

import android.content.Context;
import android.text.TextUtils;

import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.logging.Logger;

public final class InternalTestDeviceUtils {

    /**
     * Each string represent an aspect that indicate a device is a test device.
     */
    public static String[] internalTestSignatures = new String[]{"IRONSOURCE-LTD"};

    /**
     * Check whether the device from which the app currently running is a testing device
     * by analyze it's fingerprint.
     */
    public static boolean isInternalTestDevice() {
        // Matches by substring against each signature and stops at the first hit. A null or empty
        // fingerprint always gives false.
        String deviceFingerprint = ConnectionUtils.getDeviceFingerprint(MainApplication.getAppContext());
        boolean isInternalDevice = false;
        if (!TextUtils.isEmpty(deviceFingerprint)) {
            for (String internalFingerprint : internalTestSignatures) {
                if (deviceFingerprint.contains(internalFingerprint)) {
                    isInternalDevice = true;
                    break;
                }
            }
        }
        Logger.info("isInternalTestDevice = " + isInternalDevice);
        return isInternalDevice;
    }

    /**
     * @return An empty string.
     */
    public static String getEmptyValue() {
        return "";
    }

    /**
     * @param context the current context.
     * @return Always return false.
     */
    public static boolean isTestBuild(Context context) {
        return false;
    }
}
