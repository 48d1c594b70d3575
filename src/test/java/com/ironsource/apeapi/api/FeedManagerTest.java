/*
 * Runs a feed request flow end to end against a local API server under Robolectric. A sample feed
 * is altered, fetched through FeedManager, and checked for filtering, the preselection cap,
 * caching, a user id change and error routing. Two Recorder listeners, registered under types 1
 * and 2, collect every result and error. idleUntil waits on their counts, so each step checks both
 * what arrived and what did not.
 */
package com.ironsource.apeapi.api;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ironsource.apeapi.api.request.RequestConfig;
import com.ironsource.apeapi.api.request.RequestConfigBuilder;
import com.ironsource.apeapi.model.AppUnit;
import com.ironsource.apeapi.model.FeedAppWrapper;
import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appmanager.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import apiserver.StandInApiServer;

import static android.text.format.DateUtils.HOUR_IN_MILLIS;
import static com.ironsource.appmanager.StandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedManagerTest {
    private StandInApiServer server;

    /**
     * Runs after the test whether it passes or fails.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void feedIsFilteredCappedCachedAndErrorsReachListeners() throws Exception {
        // The sample feed with "Racer" nameless (invalid), one preselected app allowed, and Weather installed.
        JsonObject feed = new JsonParser().parse(StandIn.read("stubs/apiserver/feed.json")).getAsJsonObject();
        // Removes the name of the second app in the second feed, which the filter must then drop
        // as invalid.
        feed.getAsJsonArray("feeds").get(1).getAsJsonObject().getAsJsonArray("apps").get(1).getAsJsonObject().remove("name");
        // The cap is given as a string; with it at 1, getAppDataItems holds a single app below.
        feed.getAsJsonObject("properties").addProperty("maxPreselectedItems", "1");
        // Marks the weather package as installed, so the filter drops it as already installed.
        StandIn.installPackage("com.example.weather", false);

        server = StandIn.startServer("{}", feed.toString());
        StandIn.initLibrary(HOUR_IN_MILLIS);
        FeedManager feedManager = APEAPIManager.INSTANCE.getFeedManager();
        Recorder main = new Recorder();
        Recorder other = new Recorder();
        // Listeners are keyed by request type: main hears type 1 requests and other hears type 2.
        feedManager.registerListener(1, main);
        feedManager.registerListener(2, other);
        // Kept in a variable so the second fetch is the same request, which the cache can answer.
        RequestConfig request = new RequestConfigBuilder("feed", 1).setFilterMode(1).setLimit(10).setTimeout(HOUR_IN_MILLIS).build();

        feedManager.fetchFeed(request);
        // Counting results and errors together ends the wait on either outcome; an error leaves
        // results empty, and the get below then fails.
        assertTrue(idleUntil(() -> main.results.size() + main.errors.size() == 1));
        ApiRequest result = main.results.get(0);
        assertFalse(result.isFromCache());
        List<AppUnit> units = result.getFeeds().getFeeds();
        assertEquals(2, units.size());
        assertEquals("[com.example.notes, com.example.music]", keys(units.get(0).getApps()).toString());
        assertEquals("[com.example.puzzle, com.example.chess]", keys(units.get(1).getApps()).toString());
        List<String> dropped = new ArrayList<>();
        // getFeedItems holds the dropped apps, each with the reason it was filtered out.
        for (FeedAppWrapper wrapper : result.getFeedItems()) {
            dropped.add(wrapper.getProduct().getProductKey() + ": " + wrapper.getReason());
        }
        // Reasons are compared as exact strings, including the trailing semicolon of the name
        // check.
        assertEquals("[com.example.weather: app already installed, com.example.racer: invalid name;]", dropped.toString());
        // With the cap at 1, exactly one key is expected here.
        assertEquals("[com.example.puzzle]", keys(result.getAppDataItems()).toString());
        assertTrue(units.get(0).getApps().get(0).isSelected());
        // The platform value is the APK download path on the local server, and the source is apk.
        assertEquals("http://127.0.0.1:8765/apk/com.example.notes.apk", units.get(0).getApps().get(0).getAppPlatform());
        assertEquals("apk", units.get(0).getApps().get(0).getSource());
        // Nothing reached the type 2 listener.
        assertTrue(other.results.isEmpty() && other.errors.isEmpty());

        // The same request again is answered from the cache.
        int requests = server.getRequestCount();
        feedManager.fetchFeed(request);
        assertTrue(idleUntil(() -> main.results.size() == 2));
        assertTrue(main.results.get(1).isFromCache());
        assertEquals(requests, server.getRequestCount());

        // A new user id goes with the next request, to the same server.
        APEAPIManager.INSTANCE.setUserId("user-2");
        // A different feed name, so the answer comes from the server, which then sees the new id.
        feedManager.fetchFeed(new RequestConfigBuilder("other-feed", 1).setFilterMode(1).setTimeout(HOUR_IN_MILLIS).build());
        assertTrue(idleUntil(() -> main.results.size() + main.errors.size() == 3));
        assertEquals(3, main.results.size());
        // The new user id is in the ap field of the last query the server received.
        assertTrue(server.getLastQuery().contains("\"ap\":\"user-2\""));

        // A server error reaches only the listeners of the request's type.
        server.setFailing(true);
        // Type 2 request, so only other should hear the error.
        feedManager.fetchFeed(new RequestConfigBuilder("feed", 2).setFilterMode(1).setTimeout(HOUR_IN_MILLIS).build());
        assertTrue(idleUntil(() -> other.errors.size() == 1));
        assertTrue(other.errors.get(0).contains("500"));
        // main still holds its three results and no errors, so the failure never reached it.
        assertEquals(3, main.results.size() + main.errors.size());
    }

    /**
     * Keeps list order, so the assertions compare order as well as content.
     */
    private static List<String> keys(List<ProductInfo> apps) {
        List<String> keys = new ArrayList<>();
        for (ProductInfo app : apps) {
            keys.add(app.getProductKey());
        }
        return keys;
    }

    /**
     * Records results and errors in arrival order, so the test can count and inspect them.
     */
    static class Recorder extends FeedListener {
        final List<ApiRequest> results = new ArrayList<>();
        final List<String> errors = new ArrayList<>();

        @Override
        public void onFeedLoaded(ApiRequest apiRequest) {
            results.add(apiRequest);
        }

        @Override
        public void onFeedError(String error) {
            errors.add(error);
        }
    }
}
