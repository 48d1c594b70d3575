/*
 * Runs as an AsyncTask that adds images to a notification builder prepared by
 * PostponedNotificationHelper. In the background it starts from a bundled banner drawable,
 * replaces it with one downloaded from the configured URL when that succeeds, sets it as the big
 * picture and applies the style to the builder, then optionally downloads a large icon. Each
 * failed download is reported to analytics with its URL and leaves the bundled banner, or no new
 * large icon, in place. On the main thread it then calls the callback with null.
 */
package com.ironsource.appmanager.app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.ironsource.apeapi.internal.callbacks.ResultCallback;
import com.ironsource.apeapi.model.ProductFeed;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.device.DisplayUtils;
import com.ironsource.appmanager.device.ImageLoaderHelper;
import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.analytics.reporting.ErrorReport;

/**
 * Downloads the banner and icon and sets them to the notification builder,
 * then notifies the callback.
 */
final class PostponedNotificationTask extends AsyncTask<Void, Void, Void> {
    final Context context;
    final ProductFeed config;
    final NotificationCompat.BigPictureStyle bigPictureStyle;
    /**
     * The builder is shared with the caller and changed in place; the task returns nothing.
     */
    final NotificationCompat.Builder builder;
    final ResultCallback<Void> callback;

    PostponedNotificationTask(Context context, ProductFeed secondaryFlowConfig, NotificationCompat.BigPictureStyle bigPictureStyle, NotificationCompat.Builder builder, ResultCallback<Void> callback) {
        this.context = context;
        this.config = secondaryFlowConfig;
        this.bigPictureStyle = bigPictureStyle;
        this.builder = builder;
        this.callback = callback;
    }

    /**
     * Loads the notification images.
     *
     * The banner is downloaded from the configured URL; the bundled banner is used when no URL
     * is configured or the download fails.
     * If an icon URL is configured, the icon is downloaded and set as the large icon.
     */
    @Override
    protected Void doInBackground(Void... params) {
        final Resources res = context.getResources();
        // The bundled banner is decoded first, so a big picture is set even when no URL is
        // configured or the download fails.
        Bitmap bannerBitmap = BitmapFactory.decodeResource(res, R.drawable.device_setup_notification_banner);

        String bannerUrl = config.getPropertyOrDefault("secondaryFlowNotificationBanner", null);
        if (!TextUtils.isEmpty(bannerUrl)) {
            final int bannerWidth = DisplayUtils.getScreenWidth(context);
            // The banner is requested at a 2:1 ratio with integer division; a 1080 px wide screen
            // asks for 1080 x 540, and 1081 px also gives a height of 540.
            int bannerHeight = bannerWidth / 2;
            Bitmap downloadedBitmap = ImageLoaderHelper.loadBitmapSized(bannerUrl, bannerWidth, bannerHeight);
            if (downloadedBitmap != null) {
                bannerBitmap = downloadedBitmap;
            }
            else {
                SparseArray<String> dimensions = new SparseArray<String>();
                // custom dimension index 11 = image URL
                dimensions.put(11, bannerUrl);
                // The second argument names the config property whose image failed, which tells
                // the banner error apart from the icon error.
                ErrorReport analyticsError = new ErrorReport("failed to download image", "secondaryFlowNotificationBanner", "flow post OOBE");
                analyticsError.withDimensions(dimensions);
                AnalyticsDispatcher.getInstance().onError(analyticsError);
            }
        }
        // The style is applied whether the banner came from the URL or from the bundled drawable.
        bigPictureStyle.bigPicture(bannerBitmap);
        builder.setStyle(bigPictureStyle);

        String iconUrl = config.getPropertyOrDefault("secondaryFlowNotificationIcon", null);
        if (!TextUtils.isEmpty(iconUrl)) {
            // The icon is square; its side comes from scaling 144 at DENSITY_XXHIGH to this device
            // through DisplayUtils.scaleToDensity.
            int iconSize = DisplayUtils.scaleToDensity(context, 144, DisplayMetrics.DENSITY_XXHIGH);
            Bitmap iconBitmap = ImageLoaderHelper.loadBitmapSized(iconUrl, iconSize, iconSize);
            // If the icon download fails, no large icon is set here, and the builder keeps
            // whatever it had before.
            if (iconBitmap != null) {
                builder.setLargeIcon(iconBitmap);
            }
            else {
                SparseArray<String> dimensions = new SparseArray<String>();
                dimensions.put(11, iconUrl);
                ErrorReport analyticsError = new ErrorReport("failed to download image", "secondaryFlowNotificationIcon", "flow post OOBE");
                analyticsError.withDimensions(dimensions);
                AnalyticsDispatcher.getInstance().onError(analyticsError);
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        // onPostExecute runs on the main thread after doInBackground, so the callback sees the
        // builder with the style and any icon already set.
        callback.onResult(null);
    }
}
