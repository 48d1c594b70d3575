/*
 * Seeds one play offer as clicked and two direct offers as installed, then sends package
 * broadcasts straight to ExportedBroadcastReceiver. It reads back the stored statuses and the
 * broadcasts the app sends in answer: shortcut removal when the play offer is installed, the
 * referrer and a new shortcut on first launch, and shortcut removal on full removal. It then
 * cancels every alarm and sends boot completed, expecting preparation and the offer check to start
 * and the daily alarm to be set every 12 hours. Firing that alarm must post a launch notification
 * for the one installed app never opened.
 */
package com.ironsource.appmanager.receivers;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.text.format.DateUtils;

import com.ironsource.appmanager.StandIn;
import com.ironsource.appmanager.offers.APKOfferQueueManagerIntentService;
import com.ironsource.appmanager.offers.database.enums.EDirectDownloadStatus;
import com.ironsource.appmanager.offers.database.enums.EPlayDownloadStatus;
import com.ironsource.appmanager.offers.database.managers.DirectDownloadManager;
import com.ironsource.appmanager.offers.database.managers.ORMliteDatabaseManager;
import com.ironsource.appmanager.offers.database.models.DirectDownloadDBItem;
import com.ironsource.appmanager.offers.database.models.PlayDownloadDBItem;
import com.ironsource.appmanager.offers.database.repositories.DirectDownloadRepository;
import com.ironsource.appmanager.offers.database.repositories.PlayDownloadRepository;
import com.ironsource.appmanager.services.DailyAppTasksIntentService;
import com.ironsource.appmanager.services.PrepareAppService;
import com.ironsource.appmanager.services.PromoteOfferLaunchNotificationIntentService;
import com.ironsource.appmanager.ui.activities.ThirdPartyAppShortcutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import static com.ironsource.appmanager.StandIn.installPackage;
import static com.ironsource.appmanager.StandIn.runStarted;
import static com.ironsource.appmanager.StandIn.startedIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The system's package and boot broadcasts, through ExportedBroadcastReceiver, update the offers
 * they concern, and the daily task armed at boot runs its checks.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageEventsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void packageEventsTrackOffersAndBootRearmsTheDailyTasks() throws Exception {
        // A launcher that takes shortcuts by broadcast.
        shadowOf(app.getSystemService(ShortcutManager.class)).setIsRequestPinShortcutSupported(false);
        // The play item's timestamp is one minute in the past and its status is CLICKED, the
        // status the install broadcast moves to INSTALL_SUCCESS.
        PlayDownloadRepository playRepository = new PlayDownloadRepository(ORMliteDatabaseManager.getInstance().getHelper());
        playRepository.createOrUpdate(new PlayDownloadDBItem("com.example.game", "Game", "post OOBE", "AppCloud", true,
                System.currentTimeMillis() - DateUtils.MINUTE_IN_MILLIS, EPlayDownloadStatus.CLICKED));
        DirectDownloadRepository directRepository = DirectDownloadManager.getInstance().getDirectDownloadRepository();
        DirectDownloadDBItem notes = directItem("com.example.notes", "Notes");
        // Only notes gets a referrer, which the first-launch broadcast later hands to the app.
        notes.setReferrer("utm_source=oobe");
        directRepository.create(notes);
        directRepository.create(directItem("com.example.maps", "Maps"));

        // A recorded play offer gets installed: tracked, and its placeholder shortcut taken away.
        installPackage("com.example.game", true);
        // The uninstall shortcut is matched by the title Game, the name given when the play item
        // was stored.
        List<Intent> broadcasts = broadcastAndRun(Intent.ACTION_PACKAGE_ADDED, "com.example.game");
        assertEquals(EPlayDownloadStatus.INSTALL_SUCCESS, playRepository.get("com.example.game").getDownloadStatus());
        assertNotNull(find(broadcasts, "com.android.launcher.action.UNINSTALL_SHORTCUT", "Game"));

        // First launch of an installed APK offer: the stored referrer goes to the app, which gets its shortcut.
        installPackage("com.example.notes", true);
        broadcasts = broadcastAndRun(Intent.ACTION_PACKAGE_FIRST_LAUNCH, "com.example.notes");
        Intent referrer = find(broadcasts, "com.android.vending.INSTALL_REFERRER", null);
        assertEquals("com.example.notes", referrer.getPackage());
        assertEquals("utm_source=oobe", referrer.getStringExtra("referrer"));
        assertEquals(EDirectDownloadStatus.LAUNCHED, directRepository.get(notes.getId()).getDownloadStatus());
        // The install shortcut is matched by package name while the uninstall ones are matched by
        // title, so the two find calls use different names.
        Intent shortcut = find(broadcasts, "com.android.launcher.action.INSTALL_SHORTCUT", "com.example.notes");
        // The shortcut opens ThirdPartyAppShortcutActivity with the package as an extra, not the
        // installed app directly.
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(ThirdPartyAppShortcutActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("com.example.notes", target.getStringExtra("com.ironsource.EXTRA_PACKAGE_NAME"));

        // The app is removed: uninstall tracked, its shortcut taken away.
        broadcasts = broadcastAndRun(Intent.ACTION_PACKAGE_FULLY_REMOVED, "com.example.notes");
        assertEquals(EDirectDownloadStatus.UNINSTALL, directRepository.get(notes.getId()).getDownloadStatus());
        assertNotNull(find(broadcasts, "com.android.launcher.action.UNINSTALL_SHORTCUT", "Notes"));

        // Boot: preparation and the current offer check start, the daily alarm is armed again.
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        // Every alarm is cancelled first, so the daily alarm found afterwards must have been set
        // by the boot broadcast.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            alarmManager.cancel(alarm.operation);
        }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        List<Intent> started = runStarted();
        assertNotNull(startedIntent(started, PrepareAppService.class));
        assertNotNull(startedIntent(started, APKOfferQueueManagerIntentService.class));
        ShadowAlarmManager.ScheduledAlarm daily = StandIn.alarm(DailyAppTasksIntentService.class);
        // 12 * HOUR_IN_MILLIS is 43,200,000 ms, the repeat interval.
        assertEquals(12 * DateUtils.HOUR_IN_MILLIS, daily.getIntervalMs());

        // The alarm fires: the daily task checks the current offer and promotes installed apps never opened.
        installPackage("com.example.maps", true);
        // Maps is installed on the device only now; notes was launched and then removed, so a
        // single notification, for Maps, is expected.
        shadowOf(alarmManager).fireAlarm(daily);
        started = runStarted();
        assertNotNull(startedIntent(started, APKOfferQueueManagerIntentService.class));
        assertNotNull(startedIntent(started, PromoteOfferLaunchNotificationIntentService.class));
        List<Notification> notifications = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("Maps is ready", shadowOf(notifications.get(0)).getContentTitle().toString());
    }

    /**
     * Builds a direct item already in INSTALL_SUCCESS with the same AppCloud and post OOBE values
     * the other tests use; its download address is built from the package name.
     */
    private DirectDownloadDBItem directItem(String packageName, String title) {
        return new DirectDownloadDBItem("AppCloud", null, "http://127.0.0.1:9/" + packageName + ".apk",
                packageName, "post OOBE", false, title, false, EDirectDownloadStatus.INSTALL_SUCCESS, null, null, null);
    }

    private List<Intent> broadcastAndRun(String action, String packageName) throws Exception {
        // The count is taken before sending, so only the broadcasts of this step are returned.
        int before = shadowOf(app).getBroadcastIntents().size();
        // Robolectric matches manifest receivers on actions alone, so a broadcast with package data
        // is addressed to the receiver the manifest declares for it.
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName))
                .setComponent(new ComponentName(app, ExportedBroadcastReceiver.class)));
        runStarted();
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        // before + 1 skips the broadcast this method sent, which is recorded first; e.g. with 4
        // earlier broadcasts, ours is at index 4 and the app's answers start at index 5.
        return new ArrayList<>(all.subList(before + 1, all.size()));
    }

    /**
     * A null shortcutName matches any intent with the action; the first match in send order is
     * returned, and no match fails the test with the whole list in the message.
     */
    private static Intent find(List<Intent> broadcasts, String action, String shortcutName) {
        for (Intent intent : broadcasts) {
            if (action.equals(intent.getAction())
                    && (shortcutName == null || shortcutName.equals(intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME)))) {
                return intent;
            }
        }
        throw new AssertionError("no broadcast " + action + " " + shortcutName + " in " + broadcasts);
    }
}
