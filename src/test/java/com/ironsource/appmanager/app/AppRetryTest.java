package com.ironsource.appmanager.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ironsource.appmanager.StandIn;
import com.ironsource.appmanager.services.PrepareAppService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import apiserver.StandInApiServer;

/** A failed preparation sets the retry alarm; the retry (PrepareAppService) succeeds once the server answers. */
@RunWith(RobolectricTestRunner.class)
public class AppRetryTest {
    private static StandInApiServer server;

    @BeforeClass
    public static void startFailingServer() throws Exception {
        server = StandIn.startServer();
        server.setFailing(true);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void failureSetsRetryAlarmAndRetrySucceedsOnceServerAnswers() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertTrue(StandIn.idleUntil(() -> StandIn.retryAlarm(alarms) != null));
        assertFalse(AppManager.getInstance().isPostOobePreparationFinished());

        server.setFailing(false);
        alarms.fireAlarm(StandIn.retryAlarm(alarms));
        Intent retry = shadowOf((Application) app).getNextStartedService();
        Robolectric.buildService(PrepareAppService.class, retry).create().startCommand(0, 1);
        assertTrue(StandIn.idleUntil(() -> AppManager.getInstance().isPostOobePreparationFinished()));
        assertNull(StandIn.retryAlarm(alarms));
    }
}
