/*
 * onStartCommand registers a one-shot FeedListener with the shared feed manager and requests the
 * post OOBE feed built by PostOobeManager; the listener unregisters itself on either outcome. On
 * success, showNotification prepares the channel, the pending intents and a builder, then hands
 * the builder and the feeds to PostponedNotificationHelper. Only in that helper's callback is the
 * notification posted, the display time stored and the service stopped. A feed error stops the
 * service with no notification.
 */
package com.ironsource.appmanager.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.api.ApiRequest;
import com.ironsource.apeapi.api.FeedListener;
import com.ironsource.apeapi.internal.callbacks.ResultCallback;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.app.PostponedNotificationHelper;
import com.ironsource.appmanager.device.PreferencesProvider;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.postoobe.PostOobeManager;
import com.ironsource.appmanager.receivers.NotificationDeletedReceiver;
import com.ironsource.appmanager.ui.activities.DialogPostOOBEActivity;

/**
 * Posts the "finish setting up your device" notification (id 1) with the texts and images of the
 * post OOBE feed. Tapping it opens DialogPostOOBEActivity; dismissing it reaches
 * NotificationDeletedReceiver.
 */
public class ShowSetupDeviceNotificationService extends Service {

    private static final String CHANNEL_ID = "post_oobe_setup";

    public static void start(Context context) {
        context.startService(new Intent(context, ShowSetupDeviceNotificationService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logCalled();
        // the feed comes from the feed cache when it was downloaded before
        FeedListener feedListener = new FeedListener() {
            @Override
            public void onFeedLoaded(ApiRequest apiRequest) {
                // The listener removes itself first, so the feed manager no longer holds this
                // service or calls it again.
                APEAPIManager.INSTANCE.getFeedManager().removeListener(this);
                showNotification(apiRequest);
            }

            @Override
            public void onFeedError(String error) {
                APEAPIManager.INSTANCE.getFeedManager().removeListener(this);
                Logger.error("no feed for the setup notification: " + error);
                stopSelf();
            }
        };
        // The listener is registered before fetchFeed, so even a result that is delivered
        // immediately is not missed.
        APEAPIManager.INSTANCE.getFeedManager().registerListener(0, feedListener);
        APEAPIManager.INSTANCE.getFeedManager().fetchFeed(PostOobeManager.getInstance().getRequestConfig().build());
        // The service keeps running after this returns, until one of the callbacks calls stopSelf;
        // if killed before that, it is not restarted.
        return START_NOT_STICKY;
    }

    private void showNotification(ApiRequest apiRequest) {
        final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel takes its visible name from the notification title string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.OOBEPostPostponedNotification_titleText), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent dialogIntent = new Intent(this, DialogPostOOBEActivity.class)
                .putExtra("com.ironsource.appmanager.EXTRA_FROM_NOTIFICATION", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // UPDATE_CURRENT keeps a single pending intent for this activity and refreshes its extras
        // each time the notification is built.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, dialogIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent deleteIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(this, NotificationDeletedReceiver.class), PendingIntent.FLAG_IMMUTABLE);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(contentIntent)
                .setDeleteIntent(deleteIntent)
                .setAutoCancel(true);

        // The notification is posted only when the helper calls back after its work on the
        // builder.
        PostponedNotificationHelper.showPostponedNotification(this, builder, apiRequest.getFeeds(), new ResultCallback<Void>() {
            @Override
            public void onResult(Void result) {
                // Because id 1 is fixed, a new setup notification replaces any earlier one still
                // showing.
                notificationManager.notify(1, builder.build());
                PostponedNotificationHelper.logNotificationShown();
                // The display time, in epoch milliseconds, is saved only after the notification
                // has actually been posted.
                PreferencesProvider.getPrefs().putLong(
                        "com.ironsource.appmanager.PREF_SECONDARY_FLOW_NOTIFICATION_LAST_DISPLAYED_AT", System.currentTimeMillis());
                stopSelf();
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
