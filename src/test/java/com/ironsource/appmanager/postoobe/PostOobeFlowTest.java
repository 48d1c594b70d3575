/*
 * Extends StandIn.ServerPerClass, whose server this class configures once for all its tests:
 * secondary-flow timers set to 1, postOobeProgress set to -1, and a feed with a notification title
 * and text. Each test waits for the preparation to mark the launcher data ready. It then drives
 * the flow through broadcasts, alarms, services and activities, reading the flow state and
 * completion reason from the shared preferences and each component's enabled state from the
 * package manager. restartProcess and the @After hook end the process, so the next preparation
 * builds a new flow over the same preferences.
 */
package com.ironsource.appmanager.postoobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ironsource.appmanager.StandIn;
import com.ironsource.appmanager.app.AppManager;
import com.ironsource.appmanager.device.PreferencesProvider;
import com.ironsource.appmanager.receivers.ShowDialogPostOOBEOnUserPresentReceiver;
import com.ironsource.appmanager.services.ShowSetupDeviceNotificationService;
import com.ironsource.appmanager.ui.activities.DialogPostOOBEActivity;
import com.ironsource.appmanager.ui.activities.LauncherPostOOBEActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The post-OOBE state machine and its secondary flow, from the app's start against the stand-in
 * API server: the primary screen, the postponed notification, its receivers and the delay alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class PostOobeFlowTest extends StandIn.ServerPerClass {
    /**
     * Preference key of the flow state; the tests compare its integer value after each step, with
     * 0 as the default when it is unset.
     */
    private static final String STATE = "com.ironsource.PREF_POST_OOBE_FLOW_STATE";
    private Application app;

    @BeforeClass
    public static void serveTheSecondaryFlowSettings() throws Exception {
        // Static because @BeforeClass runs once before any test and the server is shared by the
        // class; the -1 progress is what the dismissal test depends on.
        server.setConfig(new JSONObject(StandIn.read("stubs/apiserver/config.json"))
                .put("postOobeProgress", -1)
                .put("oobeSecondaryOobeDelayTimer", 1)
                .put("oobeSecondaryFlowNotificationLoopTime", 1).toString());
        JSONObject feed = new JSONObject(StandIn.read("stubs/apiserver/feed.json"));
        // The notification title and text are added to the feed properties, and the
        // postponed-notification test reads them back from the posted notification.
        feed.getJSONObject("properties")
                .put("secondaryFlowNotificationTitle", "Your phone is almost ready")
                .put("secondaryFlowNotificationText", "Pick your apps now");
        server.setFeed(feed.toString());
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The next test's app is a new process: a new flow over that app's preferences. */
    @After
    public void endProcess() throws Exception {
        StandIn.endProcess();
    }

    /**
     * Ends the current process and starts a new preparation, so the following awaitPreparation
     * sees the flow as a new launch would.
     */
    private void restartProcess() throws Exception {
        StandIn.endProcess();
        AppManager.getInstance().prepare();
    }

    @Test
    public void preparedFlowAllowsThePrimaryScreenOnce() throws Exception {
        assertFalse(PostOobeManager.getInstance().isActive());
        awaitPreparation();
        assertTrue(PostOobeManager.getInstance().isActive());

        // the setup wizard's completion opens the primary screen
        app.sendBroadcast(new Intent("com.lge.setup_wizard.AUTORUNON"));
        StandIn.idleUntil(() -> true);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherPostOOBEActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(LauncherPostOOBEActivity.class, started).setup().get().isFinishing());

        // the next process does not show it again and turns it off
        restartProcess();
        awaitPreparation();
        assertFalse(PostOobeManager.getInstance().isActive());
        LauncherPostOOBEActivity hidden = Robolectric.buildActivity(LauncherPostOOBEActivity.class).setup().get();
        assertTrue(hidden.isFinishing());
        // The disabled setting is read after onBackPressed, the step after which the test expects
        // the component turned off.
        hidden.onBackPressed();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, enabledSetting(LauncherPostOOBEActivity.class));
    }

    @Test
    public void postponedNotificationOpensTheDialogAndItsDismissalFinishesTheFlow() throws Exception {
        awaitPreparation();
        // postpone stores 20 as the flow state and sets the alarm for
        // ShowSetupDeviceNotificationService that fireAlarmOf then fires.
        PostOobeManager.getInstance().postpone(app);
        assertEquals(20, PreferencesProvider.getPrefs().getInt(STATE, 0));

        fireAlarmOf(ShowSetupDeviceNotificationService.class);
        // Firing the alarm only records the service start, so the service is then created and
        // started by hand to post the notification.
        assertNotNull(findStartedService());
        Robolectric.buildService(ShowSetupDeviceNotificationService.class).create().startCommand(0, 1);
        Notification notification = awaitNotification();
        assertEquals("Your phone is almost ready", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Pick your apps now", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogPostOOBEActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("com.ironsource.appmanager.EXTRA_FROM_NOTIFICATION", false));

        // once it is gone, the next preparation after the loop time shows it again
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
        // The notification is cancelled before the restart, so the new preparation finds none
        // showing and starts the service again; awaitNotification and this cancel both use id 1.
        restartProcess();
        awaitPreparation();
        assertNotNull(findStartedService());

        // dismissed while POST_OOBE_PROGRESS is -1: the flow ends with reason 9, its parts turned off
        notification.deleteIntent.send();
        // The wait is bounded by 5000 and ends once the state reads 10; the assert after it fails
        // if the state never got there.
        StandIn.idleUntil(() -> PreferencesProvider.getPrefs().getInt(STATE, 0) == 10, 5000);
        assertEquals(10, PreferencesProvider.getPrefs().getInt(STATE, 0));
        assertEquals(9, PreferencesProvider.getPrefs().getInt("com.ironsource.appmanager.PREF_COMPLETION_REASON", 0));
        // Each component's simple name is the assert message, so a failure names the one left
        // enabled.
        for (Class<?> component : new Class<?>[] {LauncherPostOOBEActivity.class, DialogPostOOBEActivity.class,
                ShowDialogPostOOBEOnUserPresentReceiver.class, DefaultPostOOBEFlowHelper.SecondaryFlowActivationReceiver.class}) {
            assertEquals(component.getSimpleName(), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, enabledSetting(component));
        }
        // a finished flow is not opened by the setup wizard any more
        app.sendBroadcast(new Intent("com.lge.setup_wizard.AUTORUNON"));
        StandIn.idleUntil(() -> true);
        // getNextStartedActivity returns null when no activity has been started since the last
        // read.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void delayAlarmAndUserPresentStartTheSecondaryFlow() throws Exception {
        // the primary screen was seen in an earlier run, so this launch goes to the secondary flow
        PreferencesProvider.getPrefs().putBoolean("com.ironsource.PREF_IS_LAUNCHER_ACTIVITY_FIRST_DISPLAY", false);
        // The flag is written before the restart, so the new preparation already reads it.
        restartProcess();
        awaitPreparation();
        // With the primary screen already seen, setup finishes the activity, and no notification
        // service starts until the delay alarm fires.
        assertTrue(Robolectric.buildActivity(LauncherPostOOBEActivity.class).setup().get().isFinishing());
        assertNull(findStartedService());

        // The delay alarm's receiver enables the user-present receiver, starts the notification
        // service and sets the state to 20, the same value postpone leaves.
        fireAlarmOf(DefaultPostOOBEFlowHelper.SecondaryFlowActivationReceiver.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, enabledSetting(ShowDialogPostOOBEOnUserPresentReceiver.class));
        assertNotNull(findStartedService());
        assertEquals(20, PreferencesProvider.getPrefs().getInt(STATE, 0));

        // A user-present broadcast starts the service again, after which the user-present receiver
        // is disabled.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        StandIn.idleUntil(() -> true);
        assertNotNull(findStartedService());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, enabledSetting(ShowDialogPostOOBEOnUserPresentReceiver.class));
    }

    @Test
    @Config(qualifiers = "ja")
    public void inAnUnsupportedLocaleThePrimaryScreenFinishesTheFlowWithReason4() throws Exception {
        // The qualifier runs this test in a Japanese locale, where the preparation alone, without
        // any broadcast, ends the flow.
        awaitPreparation();
        assertFalse(PostOobeManager.getInstance().isActive());
        assertTrue(Robolectric.buildActivity(LauncherPostOOBEActivity.class).setup().get().isFinishing());
        assertEquals(10, PreferencesProvider.getPrefs().getInt(STATE, 0));
        assertEquals(4, PreferencesProvider.getPrefs().getInt("com.ironsource.appmanager.PREF_COMPLETION_REASON", 0));
    }

    private void awaitPreparation() throws Exception {
        // Casts to DefaultPostOOBEFlowHelper because isLauncherDataReady is read from that type;
        // the cast fails if the manager's instance is of any other type.
        assertTrue(StandIn.idleUntil(() -> ((DefaultPostOOBEFlowHelper) PostOobeManager.getInstance()).isLauncherDataReady()));
    }

    private Notification awaitNotification() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(StandIn.idleUntil(() -> shadowOf(manager).getNotification(1) != null));
        return shadowOf(manager).getNotification(1);
    }

    /** Fires the scheduled alarm aimed at the component. */
    private void fireAlarmOf(Class<?> component) throws Exception {
        // StandIn.alarm gives null when no alarm matches, which the assert reports by component
        // name; the idle afterwards lets the fired alarm's work run.
        ShadowAlarmManager.ScheduledAlarm alarm = StandIn.alarm(component);
        assertNotNull("no alarm for " + component.getSimpleName(), alarm);
        shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(alarm);
        StandIn.idleUntil(() -> true);
    }

    /**
     * Drains the queue of started services until it finds the notification service; starts before
     * it are used up, so a second call sees only later starts.
     */
    private Intent findStartedService() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(ShowSetupDeviceNotificationService.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * A component never set reads as COMPONENT_ENABLED_STATE_DEFAULT, so the asserts only pass
     * once an explicit ENABLED or DISABLED was written.
     */
    private int enabledSetting(Class<?> component) {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, component));
    }
}
