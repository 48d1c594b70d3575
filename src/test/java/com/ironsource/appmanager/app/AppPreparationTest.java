/*
 * Checks that the application's own startup finishes post-OOBE preparation against the server that
 * ServerPerClass started, and records in preferences that the feed was downloaded.
 */
package com.ironsource.appmanager.app;

import static org.junit.Assert.assertTrue;

import com.ironsource.appmanager.StandIn;
import com.ironsource.appmanager.device.PreferencesProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: MainApplication from the manifest runs the preparation against the API server. */
@RunWith(RobolectricTestRunner.class)
public class AppPreparationTest extends StandIn.ServerPerClass {
    @Test
    public void preparationLoadsConfigAndFeedAndMarksItFinished() throws Exception {
        assertTrue(StandIn.idleUntil(() -> AppManager.getInstance().isPostOobePreparationFinished()));
        // Read with a false default, so a preference that was never written fails the test.
        assertTrue(PreferencesProvider.getPrefs().getBoolean("com.ironsource.appmanager.PREF_FEED_DOWNLOADED_SUCCESSFULLY", false));
    }
}
