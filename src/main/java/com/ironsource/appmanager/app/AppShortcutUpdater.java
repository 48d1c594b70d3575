package com.ironsource.appmanager.app;

import android.text.TextUtils;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appmanager.config.ConfigKeys;
import com.ironsource.appmanager.device.DeviceUtils;
import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.analytics.reporting.ErrorReport;
import com.ironsource.appmanager.offers.database.models.DirectDownloadDBItem;

public abstract class AppShortcutUpdater {

    /**
     * Places a shortcut with the app label through {@link UninstallTracker} and sets the label as
     * the item's title.
     *
     * If no app label could be resolved, an analytic error is fired.
     */
    @SuppressWarnings("all")
    public static void updateAppShortcut(DirectDownloadDBItem dbItem, String appPackageName,
                                         boolean skipInjectAppLabel) {
        // Stays false when skipInjectAppLabel is set, so the config flag is never read in that
        // case.
        boolean shouldUpdate = false;

        // false if skipInjectAppLabel is true.
        if (!skipInjectAppLabel) {
            // booleanValue requires getBoolean to return non-null for this key.
            shouldUpdate = APEAPIManager.INSTANCE.getTrackingManager().getBoolean(ConfigKeys.INJECT_APP_LABEL).booleanValue();
        }

        if (shouldUpdate) {
            String appLabel = UninstallTracker.getAppLabel(appPackageName, dbItem);

            // in case an app label was resolved, inject it into the db item
            if (!TextUtils.isEmpty(appLabel)) {
                UninstallTracker.placeShortcut(MainApplication.getInstance(), appPackageName, appLabel,
                        DeviceUtils.shouldUseLegacyPath());
                // The title changes only after the shortcut was placed with the same label.
                dbItem.setTitle(appLabel);
            } else {
                ErrorReport analyticsError = new ErrorReport("failed to create app shortcut",
                        "failed to get app label", "flow installer");
                AnalyticsDispatcher.getInstance().onError(analyticsError);
            }
        }
    }
}
