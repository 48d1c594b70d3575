/*
 * Records the outcome of a package installation for offers tracked in the play-download table.
 * onHandleIntent looks up the package by name. If a row exists, it reports an install-success
 * event and removes the shortcut named after the app. updateInstallStatus then stores
 * INSTALL_SUCCESS or FAILED, depending on how long ago the offer was clicked. A package with no
 * row is only logged.
 */
package com.ironsource.appmanager.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.app.ShortcutHelper;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.offers.database.enums.EPlayDownloadStatus;
import com.ironsource.appmanager.offers.database.managers.ORMliteDatabaseManager;
import com.ironsource.appmanager.offers.database.models.PlayDownloadDBItem;
import com.ironsource.appmanager.offers.database.repositories.PlayDownloadRepository;

/**
 * Handles a newly added package that was offered through the play store.
 */
public class HandlePackageAddedIntentService extends IntentService {

    public HandlePackageAddedIntentService() {
        super(HandlePackageAddedIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.logCalled();
        String packageName = intent.getStringExtra("com.ironsource.EXTRA_PACKAGE");

        PlayDownloadRepository playDownloadRepository =
                new PlayDownloadRepository(ORMliteDatabaseManager.getInstance().getHelper());

        PlayDownloadDBItem playDownloadDBItem = playDownloadRepository.get(packageName);

        boolean isItemExistDownloadDb = (playDownloadDBItem != null);
        if (isItemExistDownloadDb) {
            // install success event will marked as success
            AnalyticsDispatcher.getInstance().onEvent("install - success",
                    packageName,
                    playDownloadDBItem.getFeatureName(),
                    "play",
                    playDownloadDBItem.getCatalog(),
                    playDownloadDBItem.isPreselected(), null);

            // The shortcut is found by the app's display name, not by its package name.
            ShortcutHelper.removeShortcut(playDownloadDBItem.getAppName());

            // The install-success event above is sent before the time check, so it is reported
            // even when the row ends up FAILED.
            updateInstallStatus(playDownloadRepository, playDownloadDBItem);
        } else {
            Logger.info(packageName + " does not exist in the PlayDownloadRepository DB. not a 'play' offer install");
        }
    }

    /**
     * Example: 29 minutes after the click gives 1,740,000 ms, which is below the 1,800,000 ms
     * limit, so the row becomes INSTALL_SUCCESS. At 31 minutes it becomes FAILED.
     */
    private void updateInstallStatus(PlayDownloadRepository playDownloadRepository, PlayDownloadDBItem playDownloadDBItem) {
        String packageName = playDownloadDBItem.getPackageName();
        Logger.debug("appPackage: " + packageName);
        long now = System.currentTimeMillis();
        // A click time later than now gives a negative difference, which also passes the 30-minute
        // check.
        long timeSinceClickTime = now - playDownloadDBItem.getClickTime();
        // an install counts only if it follows the click within 30 minutes
        boolean isValidTimeFrame = timeSinceClickTime < DateUtils.MINUTE_IN_MILLIS * 30 ;
        if (isValidTimeFrame) {
            playDownloadDBItem.setDownloadStatus(EPlayDownloadStatus.INSTALL_SUCCESS);
        } else {
            playDownloadDBItem.setDownloadStatus(EPlayDownloadStatus.FAILED);
        }
        playDownloadRepository.update(playDownloadDBItem);
    }

    /**
     * The package name goes into the extra that onHandleIntent reads back.
     */
    public static void start(Context ctx, String packageName) {
        Intent i = new Intent(ctx, HandlePackageAddedIntentService.class);
        i.putExtra("com.ironsource.EXTRA_PACKAGE", packageName);
        ctx.startService(i);
    }
}
