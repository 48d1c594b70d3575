/*
 * start packs the APK path and the item into an intent. onHandleIntent, on the IntentService
 * worker thread, hands the path to PackageInstaller. Both the installer callback and any exception
 * while starting the install lead into onInstallResult. That single method sends analytics, sets
 * and saves the item's status, deletes the APK and calls finishCurrentOffer, so every attempt,
 * failed or not, ends the current offer.
 */
package com.ironsource.appmanager.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.analytics.reporting.ErrorReport;
import com.ironsource.appmanager.app.AppShortcutUpdater;
import com.ironsource.appmanager.installer.InstallResultListener;
import com.ironsource.appmanager.installer.PackageInstaller;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.offers.APKOfferQueueManagerIntentService;
import com.ironsource.appmanager.offers.database.enums.EDirectDownloadStatus;
import com.ironsource.appmanager.offers.database.managers.DirectDownloadManager;
import com.ironsource.appmanager.offers.database.models.DirectDownloadDBItem;

import java.io.File;

/**
 * Installs a downloaded APK silently, records the result, deletes the APK and lets the queue move
 * on to the next offer.
 */
public class InstallAndDeleteAPKsService extends IntentService {

    // PackageManager.INSTALL_SUCCEEDED
    private static final int INSTALL_SUCCEEDED = 1;

    public InstallAndDeleteAPKsService() {
        super(InstallAndDeleteAPKsService.class.getSimpleName());
    }

    /**
     * Both extras are read back under the same keys in onHandleIntent, so renaming a key means
     * renaming it in both places.
     */
    public static void start(Context context, String apkPath, DirectDownloadDBItem directDownloadDBItem) {
        Intent intent = new Intent(context, InstallAndDeleteAPKsService.class);
        intent.putExtra("com.ironsource.appmanager.EXTRA_APK_PATH", apkPath);
        intent.putExtra("com.ironsource.appmanager.EXTRA_DIRECT_DOWNLOAD_DB_ITEM", directDownloadDBItem);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String apkPath = intent.getStringExtra("com.ironsource.appmanager.EXTRA_APK_PATH");
        // The item extra is required: the log line below dereferences it before the try block is
        // entered.
        final DirectDownloadDBItem item = (DirectDownloadDBItem) intent
                .getSerializableExtra("com.ironsource.appmanager.EXTRA_DIRECT_DOWNLOAD_DB_ITEM");
        Logger.debug("installing " + item.getPackageName() + " from " + apkPath);

        try {
            PackageInstaller installer = new PackageInstaller(this);
            // The result comes back on the observer's thread, after this method returns.
            installer.setInstallListener(new InstallResultListener() {
                @Override
                public void onPackageInstalled(String packageName, int returnCode) {
                    // Only return code 1 counts as success. Any other code, for example -1, is a
                    // failure with the text "install return code: -1".
                    onInstallResult(item, apkPath, returnCode == INSTALL_SUCCEEDED, "install return code: " + returnCode);
                }
            });
            // When this throws, the catch reports the failure at once, and the listener is not
            // waited for.
            installer.installFromPath(apkPath);
        } catch (Exception e) {
            // No install API here, no APK file, or the call failed.
            Logger.logException(e);
            // The exception's toString, its class name and message, becomes the failure text that
            // goes to analytics and the error report.
            onInstallResult(item, apkPath, false, "failed to start install: " + e);
        }
    }

    /**
     * Every outcome ends here. It should run once per attempt, because it both deletes the APK and
     * advances the offer queue.
     */
    private void onInstallResult(DirectDownloadDBItem item, String apkPath, boolean success, String resultText) {
        if (success) {
            AnalyticsDispatcher.getInstance().onEvent("install - success", item.getPackageName(),
                    item.getFeatureName(), "apk", item.getCatalog(), item.isPreselected(), null);
            item.setDownloadStatus(EDirectDownloadStatus.INSTALL_SUCCESS);
            // Only a successful install updates the app's shortcut; after a failure the shortcut
            // is left as it was.
            AppShortcutUpdater.updateAppShortcut(item, item.getPackageName(), false);
        } else {
            Logger.error("install of " + item.getPackageName() + " failed: " + resultText);
            SparseArray<String> dimensions = new SparseArray<>();
            // The failure text is sent under dimension key 15 of the event.
            dimensions.put(15, resultText);
            AnalyticsDispatcher.getInstance().onEvent("install - fail", item.getPackageName(),
                    item.getFeatureName(), "apk", item.getCatalog(), item.isPreselected(), dimensions);
            AnalyticsDispatcher.getInstance().onError(new ErrorReport("failed install", resultText, "flow installer"));
            item.setDownloadStatus(EDirectDownloadStatus.FAILED);
        }
        // This runs for both branches and stores INSTALL_SUCCESS or FAILED; until then the new
        // status exists only on the in-memory item.
        DirectDownloadManager.getInstance().getDirectDownloadRepository().update(item);

        // The APK is deleted whatever the result. A null path or a failed delete only skips the
        // log line.
        if (apkPath != null && new File(apkPath).delete()) {
            Logger.debug("deleted " + apkPath);
        }
        // This is called last, after the status is saved and the APK removed, for success and
        // failure alike.
        APKOfferQueueManagerIntentService.finishCurrentOffer(item);
    }
}
