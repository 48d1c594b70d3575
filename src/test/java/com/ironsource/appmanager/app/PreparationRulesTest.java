/*
 * Checks the backoff of AppRetryScheduler: each InitError message sets an alarm for
 * PrepareAppService, and the delays grow over four failures and then hold. After onDone the alarm
 * is gone, and the next failure starts the sequence again from its first delay.
 */
package com.ironsource.appmanager.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ironsource.appmanager.StandIn;
import com.ironsource.appmanager.object.AppRetryScheduler;
import com.ironsource.appmanager.oldcommons.InitError;
import com.ironsource.appmanager.services.PrepareAppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreparationRulesTest {

    @Test
    public void retriesBackOffThreeFiveTenThirtySecondsThenStopUntilASuccessResetsThem() {
        AppRetryScheduler scheduler = new AppRetryScheduler();
        long[] delays = new long[5];
        for (int i = 0; i < delays.length; i++) {
            long now = System.currentTimeMillis();
            scheduler.onMessage(new InitError(this, "offline"));
            // Adding 500 before dividing and multiplying by 1000 rounds the delay to the nearest
            // whole second, so the milliseconds between reading the clock and setting the alarm
            // don't count; e.g. 2998 ms gives (2998 + 500) / 1000 = 3, then 3000.
            delays[i] = (StandIn.alarm(PrepareAppService.class).triggerAtTime - now + 500) / 1000 * 1000;
        }
        // the fifth failure sets no new alarm: the fourth's stays
        assertEquals("[3000, 5000, 10000, 30000, 30000]", java.util.Arrays.toString(delays));

        scheduler.onDone();
        assertNull(StandIn.alarm(PrepareAppService.class));
        long now = System.currentTimeMillis();
        scheduler.onMessage(new InitError(this, "offline"));
        assertEquals(3, (StandIn.alarm(PrepareAppService.class).triggerAtTime - now + 500) / 1000);
    }
}
