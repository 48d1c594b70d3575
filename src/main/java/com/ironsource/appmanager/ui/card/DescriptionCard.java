/*
 * Fills a card's description text from the product info, parsing it as HTML so markup is rendered
 * rather than shown as tags.
 */
package com.ironsource.appmanager.ui.card;

import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.callbacks.OobeViewCallback;

/**
 * The descriptor component within an app card
 *
 * @see com.ironsource.appmanager.ui.views.SelectableAppView
 */
public class DescriptionCard implements OobeViewCallback {

    private TextView descriptionView;

    public DescriptionCard() {
        // noop
    }

    @Override
    public void onViewReady(@NonNull View view) {
        descriptionView = view.findViewById(R.id.selectableApp_descriptionTV);
    }

    @Override
    public void onOobeResult(@NonNull ProductInfo appInfo, boolean animate, boolean isCache) {
        final String description = appInfo.getDescription();
        // A null description leaves whatever text the view already holds, while an empty string
        // clears it.
        if (description != null) {
            descriptionView.setText(Html.fromHtml(description));
        }
    }

    @Override
    public void onComplete() {
        // noop
    }
}
