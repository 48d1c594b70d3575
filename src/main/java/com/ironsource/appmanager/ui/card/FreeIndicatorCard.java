package com.ironsource.appmanager.ui.card;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.callbacks.OobeViewCallback;

/**
 * The "free" component within an app card. Mostly a generic "free" component, i.e. isn't customizable
 * to show actual product's price.
 * The view displays only when the relevant config boolean is set.
 *
 * @see com.ironsource.appmanager.ui.views.SelectableAppView
 */
public class FreeIndicatorCard implements OobeViewCallback {

    private TextView freeIndicatorView;

    public FreeIndicatorCard() {
        // noop
    }

    @Override
    public void onViewReady(@NonNull View view) {
        freeIndicatorView = view.findViewById(R.id.selectableApp_FreeIndicatorView);
    }

    /**
     * Nothing here depends on the product. Visibility is set only in onComplete.
     */
    @Override
    public void onOobeResult(@NonNull ProductInfo appInfo, boolean animate, boolean isCache) {
        // noop
    }

    /**
     * Visibility comes only from the selectableAppView_showFreeIndicator boolean resource. When
     * true the view is shown; when false it is GONE and takes no layout space. The product's price
     * is never consulted.
     */
    @Override
    public void onComplete() {
        final Context appContext = MainApplication.getAppContext();
        int visibility = appContext.getResources().getBoolean(R.bool.selectableAppView_showFreeIndicator)
                ? View.VISIBLE
                : View.GONE;
        freeIndicatorView.setVisibility(visibility);
    }
}
