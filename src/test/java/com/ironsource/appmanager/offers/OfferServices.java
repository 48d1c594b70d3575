package com.ironsource.appmanager.offers;

import android.app.Application;
import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.gson.Gson;
import com.ironsource.apeapi.model.ProductDetails;
import com.ironsource.apeapi.model.ProductInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: plays the system's part for the app's intent services (runs each started one on a
 * worker thread, as IntentService does), and builds feed products.
 */
public final class OfferServices {

    private OfferServices() {
    }

    /** Delivers pending broadcasts and runs every started intent service of the app, until none is left. */
    public static List<Intent> runStarted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> started = new ArrayList<>();
        ShadowLooper.idleMainLooper();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            started.add(intent);
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                handle(Robolectric.buildService(type.asSubclass(IntentService.class), intent).create().get(), intent);
            }
            ShadowLooper.idleMainLooper();
        }
        return started;
    }

    private static void handle(final IntentService service, final Intent intent) throws Exception {
        final Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        final Throwable[] failure = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                onHandleIntent.invoke(service, intent);
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        worker.start();
        worker.join();
        if (failure[0] != null) {
            throw new AssertionError(intent.getComponent().getShortClassName() + " failed", failure[0]);
        }
    }

    /** The intent that started the service, or null. */
    public static Intent startedIntent(List<Intent> started, Class<?> service) {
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
        ProductInfo product = gson.fromJson("{\"name\":\"" + packageName + " app\",\"assets\":[{\"type\":\"icon\","
                + "\"url\":\"http://127.0.0.1:9/icon.png\"}]}", ProductInfo.class);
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
}
