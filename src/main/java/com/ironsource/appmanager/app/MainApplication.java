package com.ironsource.appmanager.app;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application, declared in the manifest: it sets up the app's parts at start.
 */
public class MainApplication extends Application {

    private static MainApplication sInstance;

    public static MainApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
