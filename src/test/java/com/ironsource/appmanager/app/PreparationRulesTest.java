package com.ironsource.appmanager.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.ironsource.appmanager.StandIn;
import com.ironsource.appmanager.object.AppRetryScheduler;
import com.ironsource.appmanager.oldcommons.InitError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PreparationRulesTest {

    @Test
    public void retriesBackOffThreeFiveTenThirtySecondsThenStopUntilASuccessResetsThem() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        AppRetryScheduler scheduler = new AppRetryScheduler();
        long[] delays = new long[5];
        for (int i = 0; i < delays.length; i++) {
            long now = System.currentTimeMillis();
            scheduler.onMessage(new InitError(this, "offline"));
            delays[i] = (StandIn.retryAlarm(alarms).triggerAtTime - now + 500) / 1000 * 1000;
        }
        // the fifth failure sets no new alarm: the fourth's stays
        assertEquals("[3000, 5000, 10000, 30000, 30000]", java.util.Arrays.toString(delays));

        scheduler.onDone();
        assertNull(StandIn.retryAlarm(alarms));
        long now = System.currentTimeMillis();
        scheduler.onMessage(new InitError(this, "offline"));
        assertEquals(3, (StandIn.retryAlarm(alarms).triggerAtTime - now + 500) / 1000);
    }
}
