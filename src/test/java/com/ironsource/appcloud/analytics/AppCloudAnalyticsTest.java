/*
 * Sends a user hit and an event hit through AppCloudAnalytics, then reads them back from the log
 * lines tagged AppCloudAnalytics. Each line containing "hit {" is parsed from its first brace as
 * JSON. The test checks how many hits are reported and in what order, the table name in "dt", that
 * user properties are copied onto the event, and that an over-long custom dimension keeps only its
 * last 250 characters.
 */
package com.ironsource.appcloud.analytics;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppCloudAnalyticsTest {

    @Test
    public void hitsAreReportedWithTableTrimmedDimensionsAndUserProperties() throws Exception {
        AppCloudAnalytics analytics = AppCloudAnalytics.getInstance(RuntimeEnvironment.getApplication());
        // Builds a 305-character value: "head-" (5), then x's up to 300, then "-tail" (5). This is
        // long enough for trimming to show.
        StringBuilder longValue = new StringBuilder("head-");
        while (longValue.length() < 300) {
            longValue.append('x');
        }
        longValue.append("-tail");

        analytics.send(new HitBuilders.UserBuilder().setInstallSource("preload").setCustomDimension(3, "u").build());
        analytics.send(new HitBuilders.EventBuilder("flow", "tap", "continue", null)
                .setCustomDimension(5, longValue.toString()).build());

        List<JSONObject> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppCloudAnalytics")) {
            if (item.msg.contains("hit {")) {
                // Cutting at the first '{' drops the text the log line carries before the JSON.
                hits.add(new JSONObject(item.msg.substring(item.msg.indexOf('{'))));
            }
        }
        // The first hit reports the user snapshot first; the unchanged user is not reported again.
        assertEquals(3, hits.size());
        assertEquals("users", hits.get(0).getString("dt"));
        assertEquals(analytics.getUserUid(), hits.get(0).getString("uuid"));
        assertEquals("u", hits.get(1).getString("cd3"));
        JSONObject event = hits.get(2);
        assertEquals("events", event.getString("dt"));
        assertEquals("tap", event.getString("action"));
        // 305 characters trimmed to 250 drops 55 from the front, which is "head-" and 50 x's,
        // while "-tail" is kept.
        assertEquals(250, event.getString("cd5").length());
        assertEquals(longValue.substring(longValue.length() - 250), event.getString("cd5"));
        // The install source was set only on the user hit, yet the event carries it.
        assertEquals("preload", event.getString("install_source"));
    }
}
