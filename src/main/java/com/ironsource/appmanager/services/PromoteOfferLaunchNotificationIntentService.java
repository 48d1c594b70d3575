/*
 * On its worker thread, it loads every direct-download row still in INSTALL_SUCCESS. It keeps
 * those whose package has a launch intent and no promoted flag in preferences, posts one
 * notification for each, then sets the flag. That per-package flag is what limits promotion to
 * once per app across runs.
 */
package com.ironsource.appmanager.services;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.device.PreferencesProvider;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.offers.database.enums.EDirectDownloadStatus;
import com.ironsource.appmanager.offers.database.managers.DirectDownloadManager;
import com.ironsource.appmanager.offers.database.models.DirectDownloadDBItem;

import java.util.List;

/**
 * Reminds the user, once per app, to open an app installed from an offer that was never
 * launched: a notification that opens it.
 */
public class PromoteOfferLaunchNotificationIntentService extends IntentService {

    /**
     * On Android O and later, a channel with this id is created before every notification.
     */
    private static final String CHANNEL_ID = "offer_launch";

    public PromoteOfferLaunchNotificationIntentService() {
        super(PromoteOfferLaunchNotificationIntentService.class.getSimpleName());
    }

    public static void start(Context context) {
        context.startService(new Intent(context, PromoteOfferLaunchNotificationIntentService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.logCalled();
        // Installed items turn LAUNCHED at their first launch, so these were never opened.
        List<DirectDownloadDBItem> items = DirectDownloadManager.getInstance().getDirectDownloadRepository()
                .getDBItemsListByDownloadStatusBlocking(EDirectDownloadStatus.INSTALL_SUCCESS);
        // A null list ends the work; an empty list simply skips the loop.
        if (items == null) {
            return;
        }
        for (DirectDownloadDBItem item : items) {
            String promotedKey = "com.ironsource.appmanager.PREF_LAUNCH_PROMOTED_" + item.getPackageName();
            // This is null when the package is gone or has no launcher activity. The item then
            // gets no notification and no flag, so it is checked again on the next run.
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(item.getPackageName());
            if (launchIntent != null && !PreferencesProvider.getPrefs().getBoolean(promotedKey, false)) {
                showNotification(item, launchIntent);
                PreferencesProvider.getPrefs().putBoolean(promotedKey, true);
            }
        }
    }

    private void showNotification(DirectDownloadDBItem item, Intent launchIntent) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Only the first call creates the channel. Later calls with the same id do not reset the
        // settings the user chose for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.promoteOfferLaunchNotification_channelName), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // NEW_TASK is needed because the activity is started from outside any activity. Request
        // code 0 is shared by all of these, but the launch intents name different components, so
        // each package still gets its own pending intent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.device_setup_notification_icon)
                .setContentTitle(getString(R.string.promoteOfferLaunchNotification_titleText, item.getTitle()))
                .setContentText(getString(R.string.promoteOfferLaunchNotification_contentText))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // The id is the hash of the package name, so a repeat for the same package replaces its
        // notification instead of adding one.
        notificationManager.notify(item.getPackageName().hashCode(), builder.build());
        Logger.debug("promoted launch of " + item.getPackageName());
    }
}
