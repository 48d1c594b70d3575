package com.ironsource.appmanager.app;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.device.ThemeColors;

public abstract class ButtonStyler {

    /**
     * @return the color of R.color.button_bright_primary_fillingNormal.
     * */
    @SuppressWarnings("unused")
    public static int getPrimaryButtonColor() {
        // Looked up on every call; not cached.
        return ContextCompat.getColor(MainApplication.getInstance(),
                R.color.button_bright_primary_fillingNormal);
    }

    /** Sets the theme's primary color as the background */
    public static void setDefaultBackground(View v) {
        // Uses the theme primary color, not getPrimaryButtonColor, so the two background setters
        // may produce different colors.
        v.setBackgroundColor(ThemeColors.getPrimaryColor());
    }

    /** Sets the primary button color as the background. */
    @SuppressWarnings("unused")
    public static void setPrimaryBackground(View v) {
        v.setBackgroundColor(getPrimaryButtonColor());
    }
}
