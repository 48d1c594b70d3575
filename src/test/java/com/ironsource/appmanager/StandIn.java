/*
 * Holds the helpers the Robolectric tests share. The server helpers start the API server on the
 * fixed port that URL names, and two JUnit base classes decide whether it lives for a class or for
 * each test. idleUntil and tickUntil pump the main looper in real time until a condition holds,
 * since network answers land there. Other helpers play the system's part: they run started intent
 * services, read alarms, install packages and prepare the download manager. The rest build or read
 * test data: feed products, selection-page cards and the analytics hits logged under the
 * AppCloudAnalytics tag.
 */
package com.ironsource.appmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.api.ApiRequestBuilder;
import com.ironsource.apeapi.model.ProductDetails;
import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appmanager.device.PreferencesProvider;
import com.ironsource.appmanager.postoobe.PostOobeManager;
import com.ironsource.appmanager.ui.fragments.base.BaseAppsFeedFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import apiserver.StandInApiServer;

/**
 * Test support: the stand-in API server where the app looks for it, the main looper run until a
 * condition holds, the system's part for the app's intent services and alarms, feed products, and
 * what the selection pages show.
 */
public final class StandIn {
    /**
     * The port here must match the one startServer passes to StandInApiServer.start, because
     * initLibrary and the RemoteConfig tests point the library at this URL.
     */
    public static final String URL = "http://127.0.0.1:8765";

    private StandIn() {
    }

    /** The server with the sample config and feed. */
    public static StandInApiServer startServer() throws IOException {
        return startServer(read("stubs/apiserver/config.json"), read("stubs/apiserver/feed.json"));
    }

    public static StandInApiServer startServer(String configJson, String feedJson) throws IOException {
        return StandInApiServer.start(8765, configJson, feedJson);
    }

    public static String read(String file) throws IOException {
        // Paths.get resolves the relative stub paths against the JVM's working directory.
        return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
    }

    /**
     * Base of the tests whose server (sample files) is up before the app starts, for the whole class;
     * a subclass's @BeforeClass may change what it serves.
     */
    public abstract static class ServerPerClass {
        protected static StandInApiServer server;

        @BeforeClass
        public static void startServer() throws Exception {
            server = StandIn.startServer();
        }

        @AfterClass
        public static void stopServer() {
            server.stop();
        }
    }

    /** Base of the tests whose server starts after the app, and stops, with each test. */
    public abstract static class ServerPerTest {
        /**
         * An instance field, so each test gets a fresh server.
         */
        protected StandInApiServer server;

        @Before
        public void startServer() throws Exception {
            server = StandIn.startServer();
        }

        @After
        public void stopServer() {
            server.stop();
        }
    }

    /** The library alone (the tests' application is a plain one) against the server. */
    public static void initLibrary(long cacheTtl) {
        // The cache TTL is in milliseconds and is handed to the builder unchanged.
        // RemoteConfigTest passes one hour.
        APEAPIManager.INSTANCE.init(new ApiRequestBuilder(RuntimeEnvironment.getApplication(), URL, "test-key", "1.0",
                "android").setCacheTtl(cacheTtl).build());
    }

    /** Ends the app's process: answers still on their way arrive, then the flow and preferences singletons go. */
    public static void endProcess() throws Exception {
        // A never-true condition idles a full second of real time, so answers still on their way
        // are delivered before the singletons are cleared.
        idleUntil(() -> false, 1000);
        for (Class<?> singleton : new Class<?>[] {PostOobeManager.class, PreferencesProvider.class}) {
            // Reflection, because each class keeps its singleton in a static field named
            // "instance". set(null, null) clears a static field, so code run afterwards no longer
            // sees the old object.
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Idles the main looper (where network answers arrive) until the condition holds, at most 20 s. */
    public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        return idleUntil(condition, 20000, 0);
    }

    public static boolean idleUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        return idleUntil(condition, timeoutMs, 0);
    }

    /** As idleUntil, with the looper's clock 50 ms on at each turn, so that animations and delayed posts run. */
    public static boolean tickUntil(Callable<Boolean> condition) throws Exception {
        return idleUntil(condition, 20000, 50);
    }

    /**
     * Each turn first runs the main looper by tickMs. A tickMs of 0 runs only what is due now,
     * without moving the looper clock. The turn then tests the condition and sleeps 20 ms of real
     * time so other threads can progress. The timeout is wall-clock time, so 20000 ms allows at
     * most about 1000 turns, and false means it ran out. Exceptions thrown by the condition
     * propagate.
     */
    private static boolean idleUntil(Callable<Boolean> condition, long timeoutMs, long tickMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tickMs));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The app's alarm aimed at the component, or null; a cancelled PendingIntent's alarm is gone, as on a device. */
    public static ShadowAlarmManager.ScheduledAlarm alarm(Class<?> component) {
        AlarmManager alarmManager = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            // Alarms without a PendingIntent and alarms whose PendingIntent was cancelled are
            // skipped. The first alarm whose saved intent names the component's class wins.
            if (alarm.operation != null && !shadowOf(alarm.operation).isCanceled()
                    && shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(component.getName())) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Delivers pending broadcasts and runs every started intent service of the app, each on a worker
     * thread as IntentService does, until none is left.
     */
    public static List<Intent> runStarted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> started = new ArrayList<>();
        // Idling first delivers pending broadcasts, and those may be what start the services.
        ShadowLooper.idleMainLooper();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            started.add(intent);
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            // Started intents that are not IntentServices are recorded but never run.
            if (IntentService.class.isAssignableFrom(type)) {
                handle(Robolectric.buildService(type.asSubclass(IntentService.class), intent).create().get(), intent);
            }
            // Idling after each service lets anything it posted run, including further
            // startService calls that the next loop turn picks up.
            ShadowLooper.idleMainLooper();
        }
        return started;
    }

    private static void handle(final IntentService service, final Intent intent) throws Exception {
        // onHandleIntent is protected, so it is reached by reflection. Looked up on IntentService,
        // invoke still dispatches to the subclass's override.
        final Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        // An array slot carries the worker's failure out of the lambda, which can capture only
        // effectively final variables. A throw inside onHandleIntent arrives wrapped in
        // InvocationTargetException.
        final Throwable[] failure = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                onHandleIntent.invoke(service, intent);
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        worker.start();
        // join makes the handling synchronous, and the main looper does not run while it waits.
        worker.join();
        if (failure[0] != null) {
            // The failure is rethrown on the test thread, naming the service.
            throw new AssertionError(intent.getComponent().getShortClassName() + " failed", failure[0]);
        }
    }

    /** The intent that started the service, or null. */
    public static Intent startedIntent(List<Intent> started, Class<?> service) {
        // Returns the first matching intent only.
        for (Intent intent : started) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** A feed product as the feed parser leaves it: fields, decoded details, prepared. */
    public static ProductInfo product(String packageName, String installType, String deliveryUrl, String storeUrl) {
        Gson gson = new Gson();
        // Values are spliced into the JSON unescaped, so they must not contain quotes or
        // backslashes.
        ProductInfo product = gson.fromJson("{\"name\":\"" + packageName + " app\",\"assets\":[{\"type\":\"icon\","
                + "\"url\":\"http://127.0.0.1:9/icon.png\"}]}", ProductInfo.class);
        // installType becomes the item's source. The package name is both the details key and,
        // after "offer-", the store id.
        product.setDetails(gson.fromJson("{\"key\":\"" + packageName + "\",\"sourceId\":4,\"items\":[{\"source\":\""
                + installType + "\",\"meta\":{\"storeId\":\"offer-" + packageName + "\",\"deliveryUrl\":\"" + deliveryUrl
                + "\",\"storeUrl\":\"" + storeUrl + "\"}}]}", ProductDetails.class));
        product.prepare();
        return product;
    }

    /**
     * The device as the queue finds it: the download provider is installed, and its download ids
     * start at 1 (the shadow's start at 0, the enqueue id a queued row has before it is enqueued).
     */
    public static void prepareDownloads() {
        installPackage("com.android.providers.downloads", false);
        DownloadManager downloadManager = RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class);
        // The throwaway enqueue takes the shadow's first id and is removed at once, so the app's
        // first real enqueue gets a later id.
        downloadManager.remove(downloadManager.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1:9/other"))));
    }

    /** Puts a package on the device, with a launcher activity when it is an app. */
    public static void installPackage(String packageName, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(info);
        // The resolve info matches ACTION_MAIN with CATEGORY_LAUNCHER for this package only, so a
        // launcher lookup finds the activity named packageName + ".Main".
        if (launchable) {
            ResolveInfo launcher = new ResolveInfo();
            launcher.activityInfo = new ActivityInfo();
            launcher.activityInfo.packageName = packageName;
            launcher.activityInfo.name = packageName + ".Main";
            launcher.activityInfo.applicationInfo = info.applicationInfo;
            packageManager.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(packageName), launcher);
        }
    }

    /** The card at the position of a selection page, or null while it is not laid out. */
    public static View card(BaseAppsFeedFragment page, int position) {
        // Yields null when the page or its recyclerView is null, and when the adapter position has
        // no holder yet.
        RecyclerView.ViewHolder holder = page == null || page.recyclerView == null
                ? null : page.recyclerView.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    public static String text(View root, int id) {
        // An id that is missing from root gives null and ends in a NullPointerException, failing
        // the test.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * List.toString gives the bracketed form, for example "[a app, b app]" for products built by
     * product().
     */
    public static String titles(List<ProductInfo> apps) {
        List<String> names = new ArrayList<>();
        for (ProductInfo app : apps) {
            names.add(app.getName());
        }
        return names.toString();
    }

    /** The logged analytics hits of a table whose first field (name, category or code) has the value. */
    public static List<JSONObject> hits(String table, String value) throws Exception {
        return hits(table, value, "name", "category", "code");
    }

    /**
     * The index of "hit {" plus 4 lands on the brace, so the JSON parse starts there. A hit is
     * kept when "dt" equals the table and any of the listed fields equals the value. The break
     * keeps one hit from being added twice.
     */
    public static List<JSONObject> hits(String table, String value, String... fields) throws Exception {
        List<JSONObject> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppCloudAnalytics")) {
            int start = item.msg.indexOf("hit {");
            if (start >= 0) {
                JSONObject hit = new JSONObject(item.msg.substring(start + 4));
                for (String field : fields) {
                    if (table.equals(hit.optString("dt")) && value.equals(hit.optString(field))) {
                        hits.add(hit);
                        break;
                    }
                }
            }
        }
        return hits;
    }
}
