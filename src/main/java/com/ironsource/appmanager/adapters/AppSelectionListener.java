package com.ironsource.appmanager.adapters;

import android.content.Context;

import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appmanager.callbacks.OobeActionListener;

/**
 * In selection mode a toggle only reports the new state to postOobeData. The app list itself
 * is never changed here.
 */
class AppSelectionListener implements OobeActionListener {

    final SummaryAdapter adapter;

    AppSelectionListener(SummaryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean handleAction(Context context, ProductInfo appData, boolean newState) {
        adapter.postOobeData.setItemSelected(appData, newState, adapter.apps.indexOf(appData));
        return true;
    }

    @Override
    public void onAction(ProductInfo appData) {
        adapter.showAppInfo(appData);
    }
}
