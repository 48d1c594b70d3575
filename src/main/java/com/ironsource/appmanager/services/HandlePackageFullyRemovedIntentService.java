/*
 * Reacts to a package being fully removed by checking the two offer tables in order. A row in the
 * direct-download table is handled first and ends the search; otherwise the play-download table is
 * tried. A package found in neither table is only logged. If a row's status shows the offer
 * installed the package (INSTALL_SUCCESS or LAUNCHED), an uninstall event is reported and the row
 * is set to UNINSTALL. Rows with other statuses are logged and left as they are.
 */
package com.ironsource.appmanager.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.app.UninstallTracker;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.offers.database.enums.EDirectDownloadStatus;
import com.ironsource.appmanager.offers.database.enums.EPlayDownloadStatus;
import com.ironsource.appmanager.offers.database.managers.ORMliteDatabaseManager;
import com.ironsource.appmanager.offers.database.models.DirectDownloadDBItem;
import com.ironsource.appmanager.offers.database.models.PlayDownloadDBItem;
import com.ironsource.appmanager.offers.database.repositories.DirectDownloadRepository;
import com.ironsource.appmanager.offers.database.repositories.PlayDownloadRepository;

/**
 * Handles a fully removed package that was installed through a direct or a play offer.
 */
public class HandlePackageFullyRemovedIntentService extends IntentService {

    public HandlePackageFullyRemovedIntentService() {
        super(HandlePackageFullyRemovedIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.logCalled();
        final String packageName = intent.getStringExtra("com.ironsource.EXTRA_PACKAGE");

        // first check in direct db
        DirectDownloadRepository directDownloadRepository =
                new DirectDownloadRepository(ORMliteDatabaseManager.getInstance().getHelper());

        // A package with rows in both tables is handled as a direct-download removal only, and its
        // play row is not touched.
        DirectDownloadDBItem directDownloadDBItem = directDownloadRepository.getDirectDownloadDBItemByPackageNameBlocking(packageName);
        if (directDownloadDBItem != null) {
            handleDirectRemoval(directDownloadRepository, directDownloadDBItem, packageName);
            return;
        }
        // check in play db
        PlayDownloadRepository playDownloadRepository =
                new PlayDownloadRepository(ORMliteDatabaseManager.getInstance().getHelper());
        PlayDownloadDBItem playDownloadDBItem = playDownloadRepository.get(packageName);
        if (playDownloadDBItem != null) {
            handlePlayRemoval(playDownloadRepository, playDownloadDBItem, packageName);
            return;
        }

        // package does not exist in either DB
        Logger.info(packageName + " does not exist in the DB");
    }

    /**
     * The package name goes into the extra that onHandleIntent reads back.
     */
    public static void start(Context ctx, String packageName) {
        Intent i = new Intent(ctx, HandlePackageFullyRemovedIntentService.class);
        i.putExtra("com.ironsource.EXTRA_PACKAGE", packageName);
        ctx.startService(i);
    }

    /**
     * Any status causes a call to UninstallTracker, but only an installed status leads to an
     * analytics event and a database change.
     */
    private void handleDirectRemoval(DirectDownloadRepository directDownloadRepository,
                                     DirectDownloadDBItem directDownloadDBItem, String packageName) {
        EDirectDownloadStatus installStatus = directDownloadDBItem.getDownloadStatus();
        // This call comes before the status check, so it happens even for rows that were never
        // installed through the offer.
        UninstallTracker.onPackageRemoved(this,
                directDownloadDBItem.getPackageName(),
                directDownloadDBItem.getTitle());
        // A row already marked UNINSTALL fails this test, so a second removal broadcast for the
        // same package is only logged.
        boolean wasInstalledByAppManager =
                installStatus.equals(EDirectDownloadStatus.INSTALL_SUCCESS) ||
                        installStatus.equals(EDirectDownloadStatus.LAUNCHED);
        if (wasInstalledByAppManager) {
            // uninstall event will marked as success
            AnalyticsDispatcher.getInstance().onEvent("uninstall",
                    packageName,
                    directDownloadDBItem.getFeatureName(),
                    "apk",
                    directDownloadDBItem.getCatalog(),
                    directDownloadDBItem.isPreselected(), null);

            // Saving UNINSTALL here is what makes a repeated removal for this package take the
            // logging branch.
            directDownloadDBItem.setDownloadStatus(EDirectDownloadStatus.UNINSTALL);
            directDownloadRepository.update(directDownloadDBItem);
        } else {
            Logger.info(packageName + " was not installed by AppManager");
        }
    }

    /**
     * This mirrors handleDirectRemoval for the play table but has no UninstallTracker call, and
     * its analytics event is tagged "play" instead of "apk".
     */
    private void handlePlayRemoval(PlayDownloadRepository playDownloadRepository,
                                   PlayDownloadDBItem playDownloadDBItem, String packageName) {
        EPlayDownloadStatus installStatus = playDownloadDBItem.getDownloadStatus();
        // As on the direct path, a row already set to UNINSTALL or never installed is only logged.
        boolean wasInstalledByAppManager =
                installStatus.equals(EPlayDownloadStatus.INSTALL_SUCCESS) ||
                        installStatus.equals(EPlayDownloadStatus.LAUNCHED);
        if (wasInstalledByAppManager) {
            // uninstall event will marked as success
            AnalyticsDispatcher.getInstance().onEvent("uninstall",
                    packageName,
                    playDownloadDBItem.getFeatureName(),
                    "play",
                    playDownloadDBItem.getCatalog(),
                    playDownloadDBItem.isPreselected(), null);

            // The row stays in the table with status UNINSTALL and is not deleted.
            playDownloadDBItem.setDownloadStatus(EPlayDownloadStatus.UNINSTALL);
            playDownloadRepository.update(playDownloadDBItem);

        } else {
            Logger.info(packageName + " was not installed by AppManager");
        }
    }
}
