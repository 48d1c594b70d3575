package com.ironsource.appmanager.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ironsource.apeapi.model.OfferData;
import com.ironsource.appmanager.device.ImageLoaderHelper;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.offers.OfferContext;
import com.ironsource.appmanager.ui.activities.GooglePlayAppShortcutActivity;

public abstract class ShortcutHelper {
    /**
     * Builds the intent that the shortcut icon will be launching.
     *
     * @return The intent to be launched by the shortcut when the user clicks on it.
     * */
    public static Intent createLauncherShortcutIntent() {
        // Always targets GooglePlayAppShortcutActivity, whichever product the shortcut is for.
        Intent shortcutIntent = new Intent(MainApplication.getInstance(), GooglePlayAppShortcutActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        // Needed because the launcher starts this intent from outside the app's task.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return shortcutIntent;
    }

    /**
     * The shortcut intent of an offer, with the extras {@link GooglePlayAppShortcutActivity} reads.
     */
    public static Intent createLauncherShortcutIntent(OfferData offer, OfferContext offerContext) {
        Intent shortcutIntent = createLauncherShortcutIntent();
        shortcutIntent.putExtra("com.ironsource.EXTRA_PACKAGE_NAME", offer.getPackageName());
        shortcutIntent.putExtra("com.ironsource.EXTRA_CLICK_URL", offer.getStoreUrl());
        shortcutIntent.putExtra("com.ironsource.EXTRA_DELIVERY_URL", offer.getDeliveryUrl());
        shortcutIntent.putExtra("com.ironsource.EXTRA_ICON_URL", offer.getIconUrl());
        shortcutIntent.putExtra("com.ironsource.EXTRA_FEATURE_NAME", offerContext.getFeatureName());
        shortcutIntent.putExtra("com.ironsource.EXTRA_CATALOG", offerContext.getCatalog());
        shortcutIntent.putExtra("com.ironsource.EXTRA_PRESELECTED", offer.isPreselected());
        return shortcutIntent;
    }

    /**
     * Build an Intent for dropping/removing a shortcut.
     *
     * @param productName is the shortcut's name.
     * @return the intent carrying {@code shortcutIntent} and {@code productName}, with duplicates disabled.
     */
    public static Intent buildShortcutIntent(Intent shortcutIntent, String productName) {
        Intent addShortcutIntent = new Intent();
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, productName);
        // Asks the launcher not to add a second shortcut with the same name.
        addShortcutIntent.putExtra("duplicate", false);
        return addShortcutIntent;
    }

    /**
     * Removes a given application's shortcut from the home screen.
     *
     * @param productName the app's name as it appears on the shortcut.
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public static void removeShortcut(String productName) {
        Logger.debug("appName: " + productName);
        // The target is always createLauncherShortcutIntent, whichever intent was passed to
        // addShortcut when adding.
        Intent removeShortcutIntent = buildShortcutIntent(createLauncherShortcutIntent(), productName);
        removeShortcutIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        MainApplication.getInstance().sendBroadcast(removeShortcutIntent);
    }

    /**
     * Adds a given application's shortcut to the home screen.
     *
     */
    public static void addShortcut(Intent shortcutIntent, OfferData offer, String flowType) {
        Intent addShortcutIntent = buildShortcutIntent(shortcutIntent, offer.getTitle());

        Bitmap iconBitmap = ImageLoaderHelper.loadBitmap(offer.getIconUrl());

        // Without an icon nothing is broadcast and no analytics event fires; the failure is only
        // logged.
        if(iconBitmap != null) {

            // Reported before the broadcast is sent, so the event does not confirm that the
            // launcher accepted it.
            AnalyticsDispatcher.getInstance().onEvent("icon - drop",
                    offer.getPackageName(), flowType, "play",
                    offer.getOfferId(), offer.isPreselected(), null);

            // Dropping the shortcut's icon
            Logger.debug("dropping shortcut");

            ActivityManager activityManager = (ActivityManager) MainApplication.getInstance().
                    getSystemService(Context.ACTIVITY_SERVICE);
            // The launcher's large icon size in pixels. The bitmap is scaled square, so a 200x100
            // source becomes 192x192 when the size is 192, and its aspect ratio is lost.
            int iconSize = activityManager.getLauncherLargeIconSize();

            // Filtering is on to smooth the resized icon.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(iconBitmap, iconSize, iconSize, true);
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, scaledBitmap);

            addShortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            MainApplication.getInstance().sendBroadcast(addShortcutIntent);
        } else {
            Logger.info("icon= " + offer.getIconUrl());
            Logger.logException(new IllegalStateException("iconBitmap must not be null"));
        }
    }
}
