/*
 * Serves a config with postOobeEnabled false, then checks that startup asks only for the config
 * and does not finish preparation. A flow state written to preferences makes the next simulated
 * process prepare anyway.
 */
package com.ironsource.appmanager.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ironsource.appmanager.StandIn;
import com.ironsource.appmanager.device.PreferencesProvider;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Remote config turns post-OOBE off: a fresh device fetches no feed, a postponed flow is still prepared. */
@RunWith(RobolectricTestRunner.class)
public class PostOobeSwitchTest extends StandIn.ServerPerClass {

    @BeforeClass
    public static void servePostOobeOff() throws Exception {
        // Runs after the superclass starts the server and before the application starts, so the
        // first config fetch already sees the flag.
        server.setConfig(new JSONObject(StandIn.read("stubs/apiserver/config.json")).put("postOobeEnabled", false).toString());
    }

    @Test
    public void postOobeOffSkipsTheFeedUnlessAFlowIsPending() throws Exception {
        // only the config is asked for
        assertTrue(StandIn.idleUntil(() -> server.getRequestCount() > 0));
        // Two more seconds let any feed request arrive, so a count of 1 means only the config was
        // fetched.
        StandIn.idleUntil(() -> false, 2000);
        assertEquals(1, server.getRequestCount());
        assertFalse(AppManager.getInstance().isPostOobePreparationFinished());

        // the user postponed the flow: the next process prepares it
        PreferencesProvider.getPrefs().putInt("com.ironsource.PREF_POST_OOBE_FLOW_STATE", 20);
        // Clears the flow and preferences singletons, so that the prepare call below runs as it
        // would in a new process.
        StandIn.endProcess();
        AppManager.getInstance().prepare();
        assertTrue(StandIn.idleUntil(() -> AppManager.getInstance().isPostOobePreparationFinished()));
    }
}
