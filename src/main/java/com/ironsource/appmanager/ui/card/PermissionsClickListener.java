/*
 * Logs a permissions click to analytics, then shows the permissions dialog for the app this
 * listener was built with.
 */
package com.ironsource.appmanager.ui.card;

import android.view.View;

import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.labels.Labeled;
import com.ironsource.appmanager.ui.fragments.AppPermissionsDialog;

class PermissionsClickListener implements View.OnClickListener {
    final PermissionsCard card;
    final ProductInfo appInfo;

    PermissionsClickListener(PermissionsCard card, ProductInfo appInfo) {
        this.card = card;
        this.appInfo = appInfo;
    }

    @Override
    public void onClick(View v) {
        AnalyticsDispatcher.getInstance().onActionAdditionalInfo("permissions - clicked", appInfo.getProductKey());
        // The card's fragment must still be attached to an activity and must implement Labeled, or
        // this line throws.
        AppPermissionsDialog
                .newInstance(appInfo)
                .showOnce(card.fragment.getActivity().getSupportFragmentManager(), (Labeled)card.fragment);
    }
}
