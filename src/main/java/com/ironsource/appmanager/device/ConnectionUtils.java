/*
 * Queries about the device's network and build.
 */
package com.ironsource.appmanager.device;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Build;

public class ConnectionUtils {

    /**
     * True when the active network is a connected Wi-Fi network.
     */
    public static boolean isWifiConnected(Context context) {
        android.net.ConnectivityManager cm =
                (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm.getActiveNetworkInfo();
        // No active network gives false, and so does a connected mobile or other non-Wi-Fi
        // network.
        return active != null && active.isConnected() && active.getType() == android.net.ConnectivityManager.TYPE_WIFI;
    }

    public static String getDeviceFingerprint(Context context) {
        // The context is not used; the value is the platform build's fingerprint string.
        return Build.FINGERPRINT;
    }
}
