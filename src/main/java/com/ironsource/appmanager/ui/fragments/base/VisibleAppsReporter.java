/*
 * A Runnable, started on its own thread, that sends one impression per visible app through the
 * flow state, passing each app's index in the adapter.
 */
package com.ironsource.appmanager.ui.fragments.base;

import com.ironsource.apeapi.model.ProductInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends an impression for each app that is visible enough on a feed page.
 */
class VisibleAppsReporter implements Runnable {
    final BaseAppsFeedFragment fragment;
    final List<ProductInfo> visibleApps;

    VisibleAppsReporter(final BaseAppsFeedFragment fragment, final List<ProductInfo> visibleApps) {
        this.fragment = fragment;
        // The given list is a view of the adapter's list, which may change while this runs.
        this.visibleApps = new ArrayList<>(visibleApps);
    }

    @Override
    public void run() {
        for (final ProductInfo app : visibleApps) {
            // The index is read from the adapter when this runs, not when the list was copied.
            fragment.oobeData.onItemImpression(app, fragment.adapter.indexOfApp(app));
        }
    }
}
