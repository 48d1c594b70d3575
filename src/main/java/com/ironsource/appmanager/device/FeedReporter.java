/*
 * Sends one analytics event per app that was dropped from or deselected in a feed. Each event
 * carries the product key, feed name, source, source label and preselect flag. Dropped-app events
 * are gated by a config flag and add the drop reason as custom dimension 15. Deselected-app events
 * are always sent and have no custom dimensions.
 */
package com.ironsource.appmanager.device;

import android.util.SparseArray;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.model.FeedAppWrapper;
import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.config.ConfigKeys;
import com.ironsource.appmanager.logging.Logger;

import java.util.List;

public class FeedReporter {

    /**
     * Reports apps that were dropped from the given feed.
     *
     * @param feedWrappers apps dropped from the feed, each with its drop reason.
     */
    public static void reportDroppedApps(List<FeedAppWrapper> feedWrappers, String feedName) {
        // The Boolean is unboxed in the check below, and a false flag skips the whole report with
        // a debug log.
        Boolean isReportAppDroppedFromFeedEnabled = APEAPIManager.INSTANCE.getTrackingManager().getBoolean(ConfigKeys.REPORT_APP_DROPPED_FROM_FEED_ENABLED);

        if (!isReportAppDroppedFromFeedEnabled) {
            Logger.debug("isReportAppDroppedFromFeedEnabled: " + isReportAppDroppedFromFeedEnabled);
            return;
        }

        for (FeedAppWrapper feedAppWrapper : feedWrappers) {
            ProductInfo appItem = feedAppWrapper.getProduct();
            String droppedReason = feedAppWrapper.getReason();

            // A new dimensions array is built for each app, so each event carries only its own
            // drop reason.
            SparseArray<String> customDimensions = new SparseArray<>();
            customDimensions.put(15, droppedReason);
            AnalyticsDispatcher.getInstance().onEvent("app dropped from feed", appItem.getProductKey(), feedName,
                    appItem.getSource(),
                    appItem.getSourceLabel(),
                    appItem.isPreselect(),
                    customDimensions);
        }
    }

    /**
     * Reports apps that were deselected while processing the given feed.
     *
     * @param deselectedApps the deselected apps.
     */
    public static void reportDeselectedApps(List<ProductInfo> deselectedApps, String feedName) {

        // Unlike reportDroppedApps there is no config check here; an empty list sends nothing.
        for (ProductInfo feedApp : deselectedApps) {
            AnalyticsDispatcher.getInstance().onEvent("app deselected on feed processing", feedApp.getProductKey(), feedName,
                    feedApp.getSource(),
                    feedApp.getSourceLabel(),
                    feedApp.isPreselect(),
                    null);
        }
    }
}
