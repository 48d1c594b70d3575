/*
 * Sends an analytics error report when an app icon fails to load, after the base listener has
 * handled the failure. It keeps the product it was created with, so each report carries the
 * product key of the icon that failed.
 */
package com.ironsource.appmanager.ui.card;

import android.util.SparseArray;
import android.view.View;

import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appmanager.device.NoOpImageListener;
import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.analytics.reporting.ErrorReport;
import com.nostra13.universalimageloader.core.assist.FailReason;

class IconLoadListener extends NoOpImageListener {
    final IconCard card;
    final ProductInfo appInfo;

    IconLoadListener(IconCard card, ProductInfo appInfo) {
        this.card = card;
        this.appInfo = appInfo;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);

        ErrorReport errorReport;
        // The cause entry is added only when the failure has one, so a failure with no cause is
        // reported with the URI entry alone.
        final SparseArray<String> properties = new SparseArray<>();
        properties.put(11, imageUri);

        final Throwable cause = failReason.getCause();
        if (cause != null) {
            properties.put(15, cause.toString());
        }

        errorReport = new ErrorReport("icon image load failed", appInfo.getProductKey(), null);
        errorReport.withDimensions(properties);
        AnalyticsDispatcher.getInstance().onError(errorReport);
    }
}
