/*
 * Initializes the app's shared services in onCreate, in an order that matters. The static instance
 * comes first, so getAppContext works for everything after it. Crash reporting and logging, image
 * loading, the API manager (which AppManager.prepare later uses), analytics and the databases
 * follow. The connectivity listener and daily tasks come next, and the preparation run is last.
 */
package com.ironsource.appmanager.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.crashlytics.android.Crashlytics;
import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.api.ApiRequestBuilder;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.analytics.reporting.AnalyticsConfig;
import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.analytics.reporting.CustomDimension;
import com.ironsource.appmanager.connectivity.ConnectivityManager;
import com.ironsource.appmanager.device.ImageLoaderHelper;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.offers.database.managers.DirectDownloadManager;
import com.ironsource.appmanager.offers.database.managers.ORMliteDatabaseManager;
import com.ironsource.appmanager.services.DailyAppTasksIntentService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Collections;

import io.fabric.sdk.android.Fabric;

/**
 * The app's Application, declared in the manifest: it sets up the app's parts at start.
 */
public class MainApplication extends Application {

    private static MainApplication sInstance;

    public static MainApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        // Throws NullPointerException if called before onCreate has set sInstance.
        return sInstance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        // Crashlytics is set up right after the instance, so crashes in the rest of onCreate can
        // be reported.
        Fabric.with(this, new Crashlytics());
        Logger.setEnabled(true);
        Logger.logCalled();

        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(ImageLoaderHelper.getOptionsBuilder().build())
                .build());

        // The API server's base URL, the app key, the app build and the platform.
        APEAPIManager.INSTANCE.init(new ApiRequestBuilder(this, getString(R.string.api_server_url), getPackageName(),
                getVersionName(), "android").build());

        // No CustomDimension is passed, so no extra custom-dimension listeners are configured.
        AnalyticsDispatcher.getInstance().init(new AnalyticsConfig(this), Collections.<CustomDimension>emptyList());

        ORMliteDatabaseManager.getInstance().init(this);
        DirectDownloadManager.getInstance().init(this);

        // Set before prepare, so a failure that schedules a connectivity wake-up already finds
        // AppManager as the listener.
        ConnectivityManager.getInstance().setListener(AppManager.getInstance());
        DailyAppTasksIntentService.scheduleIfNeeded(this);

        // Runs last, since preparation uses the API manager and the ConnectivityManager set up
        // above.
        AppManager.getInstance().prepare();
    }

    private String getVersionName() {
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // Never returns null: a missing versionName or a missing package gives the request
            // builder an empty string.
            return versionName != null ? versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
