package com.ironsource.appmanager.app;

import android.app.Activity;
import android.view.View;

import com.ironsource.appmanager.device.OobeHelper;

/**
 * Click listener that shows the skip confirmation dialog.
 */
final class BackNavigationClickListener implements View.OnClickListener {

    /**
     * The bound activity.
     */
    final Activity activity;

    /**
     * Create a new instance.
     *
     * @param activity the bound activity.
     */
    BackNavigationClickListener(Activity activity) {
        // Keeps a reference to the activity for as long as the listener is attached.
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A click never navigates back directly. It only asks for confirmation through the skip
        // dialog.
        OobeHelper.showSkipConfirmDialog(activity);
    }
}
