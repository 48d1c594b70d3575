/*
 * Handles the add button in the app info dialog. It marks the shown app as selected in the host
 * activity's shared feed state and reports the click. It then hands the app back to the dialog's
 * target fragment as an OK result and closes the dialog. The host activity must implement
 * PostOobeFlowHolder, or the cast fails with a ClassCastException.
 */
package com.ironsource.appmanager.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.callbacks.PostOobeFlowHolder;
import com.ironsource.appmanager.postoobe.FeedOfferState;

class AddButtonClickListener implements View.OnClickListener {

    final AppInfoDialogFragment fragment;
    final ProductInfo appData;
    final int appIndex;

    AddButtonClickListener(AppInfoDialogFragment fragment, ProductInfo appData, int appIndex) {
        this.fragment = fragment;
        this.appData = appData;
        this.appIndex = appIndex;
    }

    @Override
    public void onClick(View component) {
        // set the app as selected
        PostOobeFlowHolder host = (PostOobeFlowHolder) fragment.getActivity();
        FeedOfferState flow = host.getFlow();
        // The flow's own entry is found by the app's product key and marked selected, with
        // appIndex passed along as the dialog received it.
        flow.setItemSelected(flow.findItemByPackage(appData.getProductKey()), true, appIndex);

        AnalyticsDispatcher.getInstance().onActionAdditionalInfo("app info - add it button - clicked", null);

        // notify the parent fragment created this
        fragment.getTargetFragment().onActivityResult(fragment.getTargetRequestCode(), Activity.RESULT_OK, new Intent().putExtra("com.ironsource.appmanager.EXTRA_APP_DATA", appData));

        // Dismissing comes last because the steps above still read the activity and the target
        // fragment.
        fragment.dismiss();
    }
}
