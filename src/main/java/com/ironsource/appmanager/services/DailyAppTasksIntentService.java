/*
 * Runs a batch of periodic tasks each time a repeating alarm delivers an intent to this service,
 * and sets up that alarm. scheduleIfNeeded guards scheduling with a stored boolean flag, so the
 * alarm is registered once unless scheduleRepeatingAlarm is called directly.
 * scheduleRepeatingAlarm builds a PendingIntent that points back at this same service. On each
 * run, onHandleIntent checks package sizes for play offers recorded as INSTALL_SUCCESS, starts the
 * launch-notification service, asks the offer queue to check its current offer, and reports an
 * analytics action.
 */
package com.ironsource.appmanager.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;

import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.device.PreferencesProvider;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.offers.APKOfferQueueManagerIntentService;
import com.ironsource.appmanager.offers.database.enums.EPlayDownloadStatus;
import com.ironsource.appmanager.offers.database.managers.ORMliteDatabaseManager;
import com.ironsource.appmanager.offers.database.repositories.PlayDownloadRepository;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Runs the periodic app tasks; scheduled through a repeating alarm.
 */
public class DailyAppTasksIntentService extends IntentService {

    public DailyAppTasksIntentService() {
        super(DailyAppTasksIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.logCalled();
        // The steps run one after another on the IntentService worker thread, so the size loop
        // finishes its reflective calls before the other services are started.
        checkInstalledPackageSizes();
        PromoteOfferLaunchNotificationIntentService.start(MainApplication.getAppContext());
        APKOfferQueueManagerIntentService.checkCurrentOffer();
        AnalyticsDispatcher.getInstance().onAction("active", "daily task");

    }

    public static void scheduleIfNeeded(final Context context) {
        Logger.logCalled();
        // The flag is written before the alarm is created, so every later call returns without
        // doing anything.
        if (!PreferencesProvider.getPrefs().getBoolean("com.ironsource.appmanager.PREF_SERVICE_ALREADY_SCHEDULED", false)) {
            PreferencesProvider.getPrefs().putBoolean("com.ironsource.appmanager.PREF_SERVICE_ALREADY_SCHEDULED", true);
            scheduleRepeatingAlarm();
        }
    }

    public static void scheduleRepeatingAlarm() {
        Logger.logCalled();
        final Context context = MainApplication.getAppContext();
        Intent intent = new Intent(context, DailyAppTasksIntentService.class);
        // Request code 0 with the same target intent gives the same PendingIntent on each call, so
        // registering again replaces the earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Use inexact repeating which is easier on battery (system can phase events and not wake at exact times)
        // set the alarm to run every 12 hours
        alarmManager.setInexactRepeating(
                AlarmManager.RTC_WAKEUP, // wall clock time; wakes up the device
                System.currentTimeMillis(),
                DateUtils.HOUR_IN_MILLIS * 12,
                pendingIntent);
    }

    /**
     * An empty result list makes this a no-op. Each package gets its own reflective lookup and
     * call, and an exception for one package is printed while the loop moves on to the next.
     */
    private void checkInstalledPackageSizes() {
        Logger.logCalled();
        PlayDownloadRepository playDownloadRepository = new PlayDownloadRepository(ORMliteDatabaseManager.getInstance().getHelper());
        List<String> packageNames = playDownloadRepository.getByDownloadStatusBlocking(EPlayDownloadStatus.INSTALL_SUCCESS);
        for (String packageName : packageNames) {
            PackageManager packageManager = getPackageManager();

            try {
                // hidden API, reached through reflection
                Method getPackageSizeInfo = packageManager.getClass().getMethod("getPackageSizeInfo",
                        String.class,
                        IPackageStatsObserver.class);

                Logger.info("play offer: packageName: " + packageName + " checking cache size");

                // The size data goes to the observer passed here and is not returned by invoke.
                getPackageSizeInfo.invoke(packageManager, packageName, new PackageStatsObserver());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
