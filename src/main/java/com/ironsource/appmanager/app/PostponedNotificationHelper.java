/*
 * Builds the postponed-OOBE notification and records its analytics. showPostponedNotification
 * fills the builder's title, text, ticker and small icon from the feed config, falling back to
 * string resources, and prepares a big-picture style with the same title and text. It then hands
 * both to PostponedNotificationTask, which adds the images in the background and afterwards calls
 * the callback; the notification itself is not posted here. The two log methods send the shown and
 * clicked funnel steps.
 */
package com.ironsource.appmanager.app;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.ironsource.apeapi.internal.callbacks.ResultCallback;
import com.ironsource.apeapi.model.ProductFeed;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.analytics.reporting.FunnelStepBuilder;

public abstract class PostponedNotificationHelper {

    /**
     * Sets up the OOBE postponed notification and loads its images in the background.
     *
     * @param secondaryFlowConfig config holding the notification's texts and image URLs
     * @param callback called once the images were set on the builder
     */
    public static void showPostponedNotification(Context context, NotificationCompat.Builder notificationBuilder, ProductFeed secondaryFlowConfig,
                                                 ResultCallback<Void> callback) {
        String defaultTitle = context.getResources().getString(R.string.OOBEPostPostponedNotification_titleText);
        String defaultContent = context.getResources().getString(R.string.OOBEPostPostponedNotification_contentText);
        String defaultTicker = context.getResources().getString(R.string.OOBEPostPostponedNotification_tickerText);
        String contentTitle = defaultTitle;
        // a configured title also serves as the ticker fallback
        String tickerFallback = secondaryFlowConfig.getPropertyOrDefault("secondaryFlowNotificationTitle", null);
        // Example: a configured title "X" with no ticker property makes both title and ticker "X";
        // with no title, they fall back to the default title and default ticker resources.
        if (tickerFallback != null) {
            contentTitle = tickerFallback;
        } else {
            tickerFallback = defaultTicker;
        }
        // Text and ticker each take the configured value when present, otherwise their fallback.
        final String contentText = secondaryFlowConfig.getPropertyOrDefault("secondaryFlowNotificationText", defaultContent);
        final String tickerText = secondaryFlowConfig.getPropertyOrDefault("secondaryFlowNotificationTicker", tickerFallback);

        notificationBuilder
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setTicker(tickerText)
                .setSmallIcon(R.drawable.device_setup_notification_icon);

        NotificationCompat.BigPictureStyle notificationStyle = new NotificationCompat.BigPictureStyle()
                .setBigContentTitle(contentTitle)
                .setSummaryText(contentText);

        // The style and large icon are set on the builder only by the task, so they are present
        // once the callback runs, not when this method returns.
        new PostponedNotificationTask(context, secondaryFlowConfig, notificationStyle, notificationBuilder, callback).execute();
    }

    /**
     * Logs that the notification was shown.
     */
    public static void logNotificationShown() {
        AnalyticsDispatcher.getInstance()
                .onFunnelStep(new FunnelStepBuilder("oobe - start oobe notification - shown")
                        .build());
    }

    /**
     * Logs that the notification was clicked.
     */
    public static void logNotificationClicked() {
        AnalyticsDispatcher.getInstance()
                .onFunnelStep(new FunnelStepBuilder("oobe - start oobe notification - clicked")
                        .build());
    }
}
