/*
 * Exercises AnalyticsDispatcher and Logger with MainApplication's setup in place, reading results
 * through StandIn.hits. It checks that screens, funnel steps, events and errors carry their
 * dimensions into the hit JSON, and that priority bits select which events a listener receives. It
 * also checks that technical reports follow the TECHNICAL_REPORTS_ENABLED override, that a user
 * dimension is reported once per distinct value, and that Logger output stops once it is disabled.
 */
package com.ironsource.appmanager.analytics.reporting;

import static com.ironsource.appmanager.StandIn.hits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appmanager.config.ConfigKeys;
import com.ironsource.appmanager.logging.Logger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

/** Analytics and logging as MainApplication sets them up: events reach the tracker as hits in logcat. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void screenFunnelStepEventAndErrorReachTheTrackerWithTableAndDimensions() throws Exception {
        // "start-" plus x's up to 300 characters, so the error's cd11 must come out trimmed to its
        // last 250.
        StringBuilder longValue = new StringBuilder("start-");
        while (longValue.length() < 300) {
            longValue.append('x');
        }
        AnalyticsDispatcher analytics = AnalyticsDispatcher.getInstance();
        // Set before any hit, and it then shows on the screen hit as cd16, so session dimensions
        // are added to later hits.
        analytics.onSessionCustomDimension(16, "app drawer");
        analytics.onScreen("intro", dims(5, "shown"));
        analytics.onFunnelStep(new FunnelStepBuilder("oobe - impression").setLabel("first").setDimensions(dims(10, "1")).build());
        analytics.onEvent("install - success", "com.chess", "post OOBE", "play", "AppCloud", true, dims(2, "two"));
        analytics.onError(new ErrorReport("feed", "timeout", "flow preparation").withDimensions(dims(11, longValue.toString())));

        // StandIn.hits matches the value against name, category or code, and get(0) takes the
        // first such hit.
        JSONObject screen = hits("screens", "intro").get(0);
        assertEquals("shown", screen.getString("cd5"));
        assertEquals("app drawer", screen.getString("cd16"));
        JSONObject step = hits("funnel", "oobe - impression").get(0);
        assertEquals("first", step.getString("label"));
        assertEquals("1", step.getString("cd10"));
        JSONObject event = hits("events", "install - success").get(0);
        assertEquals("com.chess", event.getString("action"));
        assertEquals("two", event.getString("cd2"));
        JSONObject error = hits("errors", "feed").get(0);
        assertEquals("timeout", error.getString("info"));
        assertEquals(250, error.getString("cd11").length());
        // endsWith confirms it is the tail of the value that is kept.
        assertTrue(longValue.toString().endsWith(error.getString("cd11")));
        // None of the calls here set dimension 3, so only its presence is checked.
        assertTrue(error.has("cd3"));
    }

    @Test
    public void aListenerGetsOnlyTheEventsItsPriorityBitsSelect() throws Exception {
        // the default listener takes every event; the extra one only screens (512)
        AnalyticsDispatcher.getInstance().init(new AnalyticsConfig(RuntimeEnvironment.getApplication()),
                Collections.singletonList(new CustomDimension(512)));
        // A null dimensions array is accepted.
        AnalyticsDispatcher.getInstance().onScreen("summary", null);
        AnalyticsDispatcher.getInstance().onFunnelStep(new FunnelStepBuilder("summary - shown").build());

        // Two screen hits, one from the default listener and one from the CustomDimension(512)
        // listener, but only one funnel hit, because 512 selects screens only.
        assertEquals(2, hits("screens", "summary").size());
        assertEquals(1, hits("funnel", "summary - shown").size());
    }

    @Test
    public void technicalReportsFollowTheConfigFlagAndAUserDimensionIsReportedOncePerValue() throws Exception {
        AnalyticsDispatcher analytics = AnalyticsDispatcher.getInstance();
        // The override on the library's RemoteConfig governs the very next report, so the "off"
        // report must not appear.
        APEAPIManager.INSTANCE.getTrackingManager().putOverride(ConfigKeys.TECHNICAL_REPORTS_ENABLED, false);
        analytics.onTechnicalReport("broadcast onReceive()", "off");
        APEAPIManager.INSTANCE.getTrackingManager().putOverride(ConfigKeys.TECHNICAL_REPORTS_ENABLED, true);
        analytics.onTechnicalReport("broadcast onReceive()", "on");
        List<JSONObject> reports = hits("events", "technical");
        assertEquals(1, reports.size());
        assertEquals("on", reports.get(0).getString("label"));

        analytics.onUserCustomDimension(13, "gaid-1");
        // Repeating the same value must not add a second users hit.
        analytics.onUserCustomDimension(13, "gaid-1");
        // Matched on the cd13 field, because user hits carry no name, category or code.
        assertEquals(1, hits("users", "gaid-1", "cd13").size());
        analytics.onUserCustomDimension(13, "gaid-2");
        assertEquals(1, hits("users", "gaid-2", "cd13").size());
    }

    @Test
    public void loggerLinesReachLogcatOnlyWhileEnabled() {
        // Lines logged during application startup already exist under this tag. Clearing them
        // makes index 0 the next line.
        assertFalse(ShadowLog.getLogsForTag("APP_MANAGER").isEmpty());
        ShadowLog.clear();
        Logger.info("shown");
        // Logger prepends its own text and ends with "| " before the message.
        assertTrue(ShadowLog.getLogsForTag("APP_MANAGER").get(0).msg.endsWith("| shown"));

        Logger.setEnabled(false);
        Logger.info("hidden");
        // Still 1, because the line logged while disabled never reaches logcat.
        assertEquals(1, ShadowLog.getLogsForTag("APP_MANAGER").size());
    }

    /**
     * A single-entry dimension array, mapping index to value.
     */
    private static SparseArray<String> dims(int index, String value) {
        SparseArray<String> dims = new SparseArray<>();
        dims.put(index, value);
        return dims;
    }
}
