/*
 * Records the launch of a package that was installed from a direct-download offer, named by the
 * package name that start puts in the intent. onHandleIntent loads the matching direct-download
 * row and may send that row's stored referrer to the package. It then reports a launch event,
 * marks the row LAUNCHED and asks DirectDownloadHelper to create a shortcut for it. Whether the
 * referrer step runs depends on a remote tracking config flag, and that step reports whether a
 * referrer was found.
 */
package com.ironsource.appmanager.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.app.DirectDownloadHelper;
import com.ironsource.appmanager.config.ConfigKeys;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.offers.database.enums.EDirectDownloadStatus;
import com.ironsource.appmanager.offers.database.managers.DirectDownloadManager;
import com.ironsource.appmanager.offers.database.models.DirectDownloadDBItem;
import com.ironsource.appmanager.offers.database.repositories.DirectDownloadRepository;

/**
 * Service type is {@link IntentService}. It will enforce that there will be a worker queue of intents and
 * it will process the queue one at a time
 * In this manner, even while the main application is dead, we will get these events handled.
 * 
 */
public class HandleAppFirstLaunchIntentService extends IntentService {

    public HandleAppFirstLaunchIntentService() {
        super(HandleAppFirstLaunchIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService may pass a null intent when the service is restarted after its process
        // went away, so there are no extras to read.
        if (intent == null) {
            return;
        }

        final String packageName = intent.getStringExtra("com.ironsource.appmanager.services.extra.PACKAGE_NAME");
        if (TextUtils.isEmpty(packageName)) {
            Logger.logException(new IllegalArgumentException("packageName is empty. (" + packageName + ")"));
            return;
        }

        DirectDownloadManager directDownloadManager = DirectDownloadManager.getInstance();
        DirectDownloadRepository directDownloadRepository = directDownloadManager.getDirectDownloadRepository();
        // A package with no direct-download row is reported as an exception, and nothing further
        // happens.
        DirectDownloadDBItem itemToLaunch = directDownloadRepository.getDirectDownloadDBItemByPackageNameBlocking(packageName);
        if (itemToLaunch == null) {
            Logger.logException(new IllegalStateException("directDownloadDBItem is null."));
            return;
        }

        // will try to send broadcast to the package
        sendReferrerBroadcast(packageName, itemToLaunch);

        AnalyticsDispatcher.getInstance().onEvent("launch",
                packageName,
                itemToLaunch.getFeatureName(),
                "apk",
                itemToLaunch.getCatalog(),
                itemToLaunch.isPreselected(), null);

        // The status is set to LAUNCHED whatever it was before, so handling the same package again
        // reports another launch event and saves the same status again.
        itemToLaunch.setDownloadStatus(EDirectDownloadStatus.LAUNCHED);
        DirectDownloadManager.getInstance().getDirectDownloadRepository().update(itemToLaunch);

        DirectDownloadHelper.createShortcutForItem(itemToLaunch);
    }

    public static void start(Context ctx, String packageName) {
        Intent i = new Intent(ctx, HandleAppFirstLaunchIntentService.class);
        i.putExtra("com.ironsource.appmanager.services.extra.PACKAGE_NAME", packageName);
        ctx.startService(i);
    }

    /**
     * The package name is checked again here, although onHandleIntent has already rejected empty
     * names before calling this method.
     */
    private void sendReferrerBroadcast(String packageName, DirectDownloadDBItem itemToLaunch) {
        if (TextUtils.isEmpty(packageName)) {
            Logger.logException(new IllegalArgumentException("packageName is empty. (" + packageName + ")"));
            return;
        }

        Boolean sendReferrerBroadcastEnabled = APEAPIManager.INSTANCE.getTrackingManager().getBoolean(ConfigKeys.SEND_REFERRER_BROADCAST_ENABLED);
        Logger.debug("sendReferrerBroadcastEnabled: " + sendReferrerBroadcastEnabled);
        // When the config flag is off, no broadcast or referrer analytics event is sent. The
        // launch event and status update in onHandleIntent still happen.
        if (!sendReferrerBroadcastEnabled) {
            return;
        }

        String referrer = itemToLaunch.getReferrer();
        // An empty or missing referrer sends no broadcast and reports "referrer - not found"
        // instead.
        if (!TextUtils.isEmpty(referrer)) {
            // This is the install-referrer action used by the Play Store, and setPackage limits
            // delivery to the launched app.
            Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
            // explicit broadcast to the launched package
            intent.setPackage(packageName);
            intent.putExtra("referrer", referrer);
            sendBroadcast(intent);
            Logger.debug(String.format("package: %s - referrer: %s", packageName, referrer));
            AnalyticsDispatcher.getInstance().onEvent("referrer - broadcast",
                    packageName,
                    itemToLaunch.getFeatureName(),
                    "apk",
                    itemToLaunch.getCatalog(),
                    itemToLaunch.isPreselected(), null);
        } else {
            AnalyticsDispatcher.getInstance().onEvent("referrer - not found",
                    packageName,
                    itemToLaunch.getFeatureName(),
                    "apk",
                    itemToLaunch.getCatalog(),
                    itemToLaunch.isPreselected(), null);
            Logger.debug(String.format("package: %s - referrer is empty", packageName));
        }
    }
}
