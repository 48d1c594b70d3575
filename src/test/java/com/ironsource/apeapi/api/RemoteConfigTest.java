/*
 * Drives RemoteConfig through a failed first load, a retry that loads, typed reads with defaults
 * and overrides, and then later runs. Each later run builds a fresh RemoteConfig over the same
 * SQLite request storage, so the test can check caching by TTL. Each listener is a Recorder that
 * logs "loaded" or "failed: ..." in the order they arrive. idleUntil turns the main looper until
 * those events or the server's request count show up. The server is started inside the test method
 * and stopped by the @After hook.
 */
package com.ironsource.apeapi.api;

import android.app.Application;
import android.content.Context;

import com.ironsource.apeapi.internal.storage.SqliteRequestStorage;
import com.ironsource.appmanager.StandIn;
import com.ironsource.appmanager.config.ConfigKeys;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import apiserver.StandInApiServer;

import static android.text.format.DateUtils.HOUR_IN_MILLIS;
import static com.ironsource.appmanager.StandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteConfigTest {
    /**
     * Sets four keys but not TERMS_URL, so reading that key must fall back to its default. Later,
     * "feeds/main" is swapped for "feeds/new" to tell a cached answer from a new fetch.
     */
    private static final String CONFIG = "{\"postOobeFlowFeedUrl\":\"feeds/main\",\"maxDownloadRetries\":5,"
            + "\"executionTtl\":1234,\"allowMobileDataDownload\":false}";

    /**
     * Assigned at the start of the test method, because stopServer dereferences it after every
     * test.
     */
    private StandInApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** A later app run: a new RemoteConfig over the same request cache and override store. */
    private RemoteConfig nextRun(long ttl, Recorder recorder) {
        Context context = RuntimeEnvironment.getApplication();
        // The ttl is passed straight through. A ttl of 0 makes any stored answer stale, while
        // HOUR_IN_MILLIS keeps the answer fetched moments earlier fresh.
        RemoteConfig config = new RemoteConfig(context, StandIn.URL, "test-key", new ApiParams(context, "1.0", "android"),
                new SqliteRequestStorage(context), ttl);
        // The listener is added before init so that events raised during init are recorded. The
        // callers check events right after this returns, without idling.
        config.addListener(recorder);
        config.init();
        return config;
    }

    @Test
    public void configFailsThenLoadsIsCachedWithinTtlAndOverridesWin() throws Exception {
        // The server begins in failing mode, so the first init must report a failure.
        server = StandIn.startServer(CONFIG, "{}");
        server.setFailing(true);
        StandIn.initLibrary(HOUR_IN_MILLIS);
        final RemoteConfig remoteConfig = APEAPIManager.INSTANCE.getTrackingManager();
        final Recorder first = new Recorder();
        remoteConfig.addListener(first);

        remoteConfig.init();
        // The failure arrives on the main looper, so the test idles for it. Only the six-character
        // "failed" prefix is compared, because the error text comes from the library.
        assertTrue(idleUntil(() -> !first.events.isEmpty()));
        assertEquals("failed", first.events.get(0).substring(0, 6));

        // A later init retries.
        server.setFailing(false);
        remoteConfig.init();
        // A size of 2 puts the load right after the earlier failure on the same listener.
        assertTrue(idleUntil(() -> first.events.size() == 2));
        assertEquals("loaded", first.events.get(1));
        assertEquals("feeds/main", remoteConfig.getString(ConfigKeys.POST_OOBE_FLOW_FEED_URL));
        assertEquals(5, (int) remoteConfig.getInt(ConfigKeys.MAX_DOWNLOAD_RETRIES));
        assertEquals(1234L, (long) remoteConfig.getLong(ConfigKeys.EXECUTION_TTL));
        assertEquals(ConfigKeys.TERMS_URL.getDefaultValue(), remoteConfig.getString(ConfigKeys.TERMS_URL));
        assertEquals(false, remoteConfig.getBoolean(ConfigKeys.ALLOW_MOBILE_DATA_DOWNLOAD));
        // The override replaces the served false. The later runs show that it persists in the
        // override store.
        remoteConfig.putOverride(ConfigKeys.ALLOW_MOBILE_DATA_DOWNLOAD, true);
        assertEquals(true, remoteConfig.getBoolean(ConfigKeys.ALLOW_MOBILE_DATA_DOWNLOAD));
        // Snapshot of the request count, so the later runs can be checked for extra fetches.
        int requests = server.getRequestCount();

        // Next run within the TTL: served from the cache, no request; the stored override still wins.
        server.setConfig(CONFIG.replace("feeds/main", "feeds/new"));
        Recorder second = new Recorder();
        RemoteConfig cached = nextRun(HOUR_IN_MILLIS, second);
        // Checked at once, without idling, so a cached answer must be delivered during init
        // itself.
        assertEquals("[loaded]", second.events.toString());
        assertEquals("feeds/main", cached.getString(ConfigKeys.POST_OOBE_FLOW_FEED_URL));
        assertEquals(true, cached.getBoolean(ConfigKeys.ALLOW_MOBILE_DATA_DOWNLOAD));
        // An unchanged count shows the cache answered, even though the server now serves
        // "feeds/new".
        assertEquals(requests, server.getRequestCount());

        // A stale cache is applied at once and refreshed in the background for the run after.
        Recorder third = new Recorder();
        // A TTL of 0 makes the answer stored by the earlier runs stale.
        RemoteConfig stale = nextRun(0, third);
        assertEquals("[loaded]", third.events.toString());
        assertEquals("feeds/main", stale.getString(ConfigKeys.POST_OOBE_FLOW_FEED_URL));
        assertTrue(idleUntil(() -> server.getRequestCount() == requests + 1));
        // Each poll builds a new run with a one-hour TTL. That run reads "feeds/new" only once the
        // background refresh has been stored. Such runs answer from the fresh cache, which is why
        // the next line still finds a single extra request.
        assertTrue(idleUntil(() -> "feeds/new".equals(nextRun(HOUR_IN_MILLIS, new Recorder()).getString(ConfigKeys.POST_OOBE_FLOW_FEED_URL))));
        assertEquals(requests + 1, server.getRequestCount());
    }

    /**
     * Records callbacks as strings in arrival order, so whole sequences can be compared through
     * toString, as in "[loaded]".
     */
    static class Recorder implements ConfigListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onConfigLoaded() {
            events.add("loaded");
        }

        @Override
        public void onConfigFailed(String error) {
            events.add("failed: " + error);
        }
    }
}
