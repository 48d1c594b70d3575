/*
 * Routes five system broadcasts by their action to handlers, most of which only pull the package
 * name or download id out of the intent and start the matching service. Null intents and empty
 * actions are dropped, and an action that matches none of the five does nothing. Boot completion
 * is the only case that does more than one thing: it restarts app preparation, prepares the
 * post-OOBE flow, checks for a pending offer and schedules the daily alarm.
 */
package com.ironsource.appmanager.receivers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.offers.APKOfferQueueManagerIntentService;
import com.ironsource.appmanager.offers.database.enums.EDirectDownloadStatus;
import com.ironsource.appmanager.postoobe.PostOobeManager;
import com.ironsource.appmanager.services.DailyAppTasksIntentService;
import com.ironsource.appmanager.services.HandleAPKDownloadCompleteIntentService;
import com.ironsource.appmanager.services.HandleAppFirstLaunchIntentService;
import com.ironsource.appmanager.services.HandlePackageAddedIntentService;
import com.ironsource.appmanager.services.HandlePackageFullyRemovedIntentService;
import com.ironsource.appmanager.services.PrepareAppService;

/**
 * decides where each received system broadcast is handled
 */
public class ExportedBroadcastReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent == null) {
      return;
    }

    String action = intent.getAction();
    Logger.debug( "action: " + action);
    boolean isActionValid = !TextUtils.isEmpty(action);

    if (isActionValid) {
      if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
        handleBootCompleted(context);
      } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
        handleDownloadComplete(context, intent);
      } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
        handlePackageAdded(context, intent);
      } else if (Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(action)) {
        handlePackageFullyRemoved(context, intent);
      } else if (Intent.ACTION_PACKAGE_FIRST_LAUNCH.equals(action)) {
        handleFirstLaunch(context, intent);
      }
    }
  }

  private void handleFirstLaunch( Context context, Intent intent) {
    // The data URI of a package broadcast has the form package:name, so its scheme-specific part
    // is the bare package name.
    final String launchedPackage = intent.getData().getSchemeSpecificPart();
    Logger.debug("package launch detected. package name: " + launchedPackage);
    if (TextUtils.isEmpty(launchedPackage)) {
      Logger.logException(new IllegalArgumentException("intent.getData().getSchemeSpecificPart() should never be empty in this broadcast"));
    } else if (!launchedPackage.equals(context.getPackageName())) {
      HandleAppFirstLaunchIntentService.start(context, launchedPackage);
    }
  }

  /**
   * handles a completed download.
   * @param intent expected to contain {@link DownloadManager#EXTRA_DOWNLOAD_ID}
   */
  private void handleDownloadComplete( Context context, Intent intent) {
    Logger.debug( "EAPKDownloadStatus: " + EDirectDownloadStatus.DOWNLOAD_COMPLETE.getId());
    // -1 is the default for a missing extra and is treated as having no id; any other value,
    // including 0, is forwarded.
    long enqueueId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
    if (enqueueId != -1) {
      Logger.debug("enqueueId:" + enqueueId);
      HandleAPKDownloadCompleteIntentService.start(context, enqueueId);
    } else {
      Logger.debug("enqueueId could not be retrieved");
    }
  }

  private void handlePackageFullyRemoved(Context context, Intent intent) {
    Logger.logCalled();
    String appPackage = extractPackageName(intent);
    if (TextUtils.isEmpty(appPackage)) {
      Logger.error("appPackage extracted from DataURI cannot be null or empty");
    } else {
      HandlePackageFullyRemovedIntentService.start(context, appPackage);
    }
  }

  /**
   * Returns null when the intent has no data URI, and both callers handle that the same way as an
   * empty name, by only logging an error.
   */
  private String extractPackageName(Intent intent) {
    Uri packageUri = intent.getData();
    return packageUri != null ? packageUri.getSchemeSpecificPart() : null;
  }

  private void handlePackageAdded(Context context, Intent intent) {
    Logger.logCalled();

    String appPackage = extractPackageName(intent);
    if(TextUtils.isEmpty(appPackage)) {
      Logger.error("appPackage extracted from DataURI cannot be null or empty");
    } else {
      HandlePackageAddedIntentService.start(context, appPackage);
    }
  }

  /**
   * Runs four steps in order: restart app preparation, prepare the post-OOBE flow (creating the
   * singleton if this is the first getInstance call in the process), check for a pending offer,
   * and schedule the repeating daily alarm.
   */
  private void handleBootCompleted(Context context) {
    Logger.logCalled();
    PrepareAppService.start(context);
    PostOobeManager.getInstance().prepare();

    //start check if offer is pending
    APKOfferQueueManagerIntentService.checkCurrentOffer();

    DailyAppTasksIntentService.scheduleRepeatingAlarm();
  }
}
