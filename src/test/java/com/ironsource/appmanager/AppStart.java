/*
 * Runs the app as a device launch would and prints what it shows, for reading by eye rather than
 * for assertions. It starts the server with the config and feed files named by system properties
 * and lets the main looper run. It then fires the chosen intent and drains, in turn, the services
 * and activities the app started, building each one. Finally it prints the foreground activity's
 * visible texts and every posted notification.
 */
package com.ironsource.appmanager;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import apiserver.StandInApiServer;

/**
 * Starts the app as the device would (README "Start"): the stand-in API server with the given
 * files, MainApplication from the manifest, then the intent named by -Dstart.intent, given as
 * "activity:CLASS", "service:CLASS" or "broadcast:ACTION". Prints what the user would see.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The stub paths under stubs/apiserver are used unless -Dstart.config or -Dstart.feed name
        // other files.
        StandInApiServer server = StandIn.startServer(StandIn.read(System.getProperty("start.config", "stubs/apiserver/config.json")),
                StandIn.read(System.getProperty("start.feed", "stubs/apiserver/feed.json")));
        Application app = RuntimeEnvironment.getApplication();
        // The limit of 2 splits at the first colon only, so "broadcast:a:b" gives "broadcast" and
        // "a:b".
        String[] target = System.getProperty("start.intent", "activity:com.ironsource.appmanager.ui.activities.AppDrawerOOBEActivity").split(":", 2);
        // The condition is never true, so this idles the whole start.seconds window. The default
        // of 5 gives 5000 ms for the application's startup work and network answers before the
        // intent.
        StandIn.idleUntil(() -> false, Long.getLong("start.seconds", 5) * 1000);

        Activity activity = null;
        // Any kind other than "broadcast" or "service" is treated as an activity.
        if (target[0].equals("broadcast")) {
            // setPackage limits delivery to the app's own receivers.
            app.sendBroadcast(new Intent(target[1]).setPackage(app.getPackageName()));
        } else if (target[0].equals("service")) {
            // The service is created and given one start command with flags 0 and start id 1.
            Robolectric.buildService(Class.forName(target[1]).asSubclass(Service.class), new Intent().setClassName(app, target[1]))
                    .create().startCommand(0, 1);
        } else {
            Intent intent = new Intent().setClassName(app, target[1]);
            // setup() takes the activity through create, start and resume until it is visible.
            activity = Robolectric.buildActivity(Class.forName(target[1]).asSubclass(Activity.class), intent).setup().get();
        }
        // A second full window, so work launched by the component can finish.
        StandIn.idleUntil(() -> false, Long.getLong("start.seconds", 5) * 1000);

        Intent started;
        // The loop polls until no started service is left. Services that the built services start
        // in turn are picked up as well.
        while ((started = Shadows.shadowOf(app).getNextStartedService()) != null) {
            System.out.println("started service: " + started.getComponent().getClassName());
            Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started)
                    .create().startCommand(0, 1);
            StandIn.idleUntil(() -> false, 2000);
        }
        // Activities outside the app's package are only printed. The last one built becomes the
        // activity whose texts are printed.
        while ((started = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
            ComponentName component = started.getComponent();
            System.out.println("started activity: " + started);
            if (component != null && component.getPackageName().equals(app.getPackageName())) {
                activity = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), started).setup().get();
                StandIn.idleUntil(() -> false, 2000);
            }
        }
        // An activity that has already called finish() is not reported as the foreground.
        if (activity != null && !activity.isFinishing()) {
            System.out.println("foreground activity: " + activity.getClass().getName());
            printTexts(activity.getWindow().getDecorView());
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : Shadows.shadowOf(nm).getAllNotifications()) {
            System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        server.stop();
    }

    /**
     * Walks the view tree depth first. Returning on a view that is not shown skips its whole
     * subtree, and empty TextViews are skipped.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
