// Stand-in for the Fabric SDK's entry point (io.fabric.sdk.android, not served): it only records
// that the app has initialised its crash reporter.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static volatile Fabric singleton;

    private Fabric() {
    }

    /**
     * Kits are ignored; real Fabric initialises each one.
     */
    public static Fabric with(Context context, Object... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        return singleton;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }
}
