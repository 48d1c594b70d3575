/*
 * Positive-button handler of the skip-confirmation dialog. It ignores which button and dialog
 * fired and passes its activity to OobeSkipHandler.skipOobe.
 */
package com.ironsource.appmanager.device;

import android.app.Activity;
import android.content.DialogInterface;

import com.ironsource.appmanager.app.OobeSkipHandler;

final class SkipClickListener implements DialogInterface.OnClickListener {

    final Activity activity;

    SkipClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        OobeSkipHandler.skipOobe(activity);
    }
}
