/*
 * Static conversions between screen units that read the context's display metrics each time they
 * are called.
 */
package com.ironsource.appmanager.device;

import android.content.Context;

public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Scales a size given for the base density to this screen's density, e.g. 144px at 480dpi is
     * 96px at 320dpi.
     */
    public static int scaleToDensity(Context context, int px, int baseDpi) {
        // Multiplying before dividing keeps precision: 144 * 320 / 480 = 96, but 320 / 480 alone
        // truncates to 0 in integer math.
        return px * context.getResources().getDisplayMetrics().densityDpi / baseDpi;
    }

    public static float dpToPixels(Context context, float dp) {
        // density is the dpi divided by 160, so 8dp at 320dpi gives 16.0 pixels.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
