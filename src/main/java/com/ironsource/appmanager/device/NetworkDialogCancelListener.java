/*
 * Reports a dismissed funnel step when the mobile-data dialog is cancelled; the continuation is
 * not run and no network choice is stored.
 */
package com.ironsource.appmanager.device;

import android.content.DialogInterface;

import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.analytics.reporting.FunnelStepBuilder;

final class NetworkDialogCancelListener implements DialogInterface.OnCancelListener {

    @Override
    public void onCancel(DialogInterface dialog) {
        AnalyticsDispatcher.getInstance().onFunnelStep(new FunnelStepBuilder("oobe - select network to download apps - dismissed").build());
    }
}
