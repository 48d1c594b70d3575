/*
 * Handles the proceed button of the mobile-data dialog. It reports the choice as a funnel step
 * labelled "wifi only" or "mobile network", stores it as a config override, then runs the caller's
 * continuation.
 */
package com.ironsource.appmanager.device;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.analytics.reporting.FunnelStepBuilder;
import com.ironsource.appmanager.config.ConfigKeys;

final class NetworkChoiceListener implements DialogInterface.OnClickListener {

    /**
     * Read only when the button is clicked, so it reflects the user's final checkbox state rather
     * than its default.
     */
    final CheckBox checkBox;
    final Runnable onConfirm;

    NetworkChoiceListener(CheckBox checkBox, Runnable onConfirm) {
        this.checkBox = checkBox;
        this.onConfirm = onConfirm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean didCheck = checkBox.isChecked();
        String selection = didCheck ? "wifi only" : "mobile network";
        AnalyticsDispatcher.getInstance().onFunnelStep(new FunnelStepBuilder("oobe - select network to download apps - accepted").setLabel(selection).build());
        // The checkbox means Wi-Fi only, so the stored allow-mobile flag is its inverse. Once true
        // is stored, showNetworkDialogIfNeeded skips the dialog.
        APEAPIManager.INSTANCE.getTrackingManager().putOverride(ConfigKeys.ALLOW_MOBILE_DATA_DOWNLOAD, !didCheck);
        // Runs after the override is stored, so the continuation already sees the chosen setting.
        onConfirm.run();
    }
}
