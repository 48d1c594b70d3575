/*
 * Serves failures while the application starts, so preparation fails and the retry alarm aimed at
 * PrepareAppService is set. Firing that alarm after the server recovers runs the service, which
 * completes preparation and leaves no live alarm.
 */
package com.ironsource.appmanager.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import com.ironsource.appmanager.StandIn;
import com.ironsource.appmanager.services.PrepareAppService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A failed preparation sets the retry alarm; the retry (PrepareAppService) succeeds once the server answers. */
@RunWith(RobolectricTestRunner.class)
public class AppRetryTest extends StandIn.ServerPerClass {

    @BeforeClass
    public static void makeServerFail() {
        // The superclass @BeforeClass has already started the server, and this switches it to
        // failing before the application starts.
        server.setFailing(true);
    }

    @Test
    public void failureSetsRetryAlarmAndRetrySucceedsOnceServerAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The retry alarm only exists once the first preparation has failed.
        assertTrue(StandIn.idleUntil(() -> StandIn.alarm(PrepareAppService.class) != null));
        assertFalse(AppManager.getInstance().isPostOobePreparationFinished());

        server.setFailing(false);
        // Firing the alarm sends its PendingIntent, and Robolectric records the resulting service
        // start without running it. The next lines therefore build PrepareAppService with that
        // intent.
        shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(StandIn.alarm(PrepareAppService.class));
        Intent retry = shadowOf(app).getNextStartedService();
        Robolectric.buildService(PrepareAppService.class, retry).create().startCommand(0, 1);
        assertTrue(StandIn.idleUntil(() -> AppManager.getInstance().isPostOobePreparationFinished()));
        // After success the alarm must be gone; a cancelled PendingIntent also counts as gone.
        assertNull(StandIn.alarm(PrepareAppService.class));
    }
}
