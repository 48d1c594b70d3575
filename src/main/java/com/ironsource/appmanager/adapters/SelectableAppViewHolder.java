/*
 * Holder for an app row; binding pushes the app and the selection state stored on the ProductInfo
 * itself into its SelectableAppView through onOobeResult.
 */
package com.ironsource.appmanager.adapters;

import android.support.v7.widget.RecyclerView;

import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appmanager.ui.views.SelectableAppView;

public class SelectableAppViewHolder extends RecyclerView.ViewHolder {

    final SummaryAdapter adapter;
    private SelectableAppView appView;

    public SelectableAppViewHolder(SummaryAdapter adapter, SelectableAppView view) {
        super(view);
        this.adapter = adapter;
        this.appView = view;
    }

    public void bindApp(ProductInfo appData) {
        appView.onOobeResult(appData, appData.isSelected(), false);
    }
}
