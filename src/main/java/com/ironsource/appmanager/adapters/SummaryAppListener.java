/*
 * Summary-mode row listener: a toggle asks for removal through the adapter's confirmation flow,
 * and the row's other action opens the app details dialog.
 */
package com.ironsource.appmanager.adapters;

import android.content.Context;

import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appmanager.callbacks.OobeActionListener;

class SummaryAppListener implements OobeActionListener {

    final SummaryAdapter adapter;

    SummaryAppListener(SummaryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean handleAction(Context context, ProductInfo appData, boolean newState) {
        adapter.showRemoveConfirmation(context, appData);
        // Returns false where the selection-mode listener returns true, because removal may wait
        // on the dialog.
        return false;
    }

    @Override
    public void onAction(ProductInfo appData) {
        adapter.showAppInfo(appData);
    }
}
