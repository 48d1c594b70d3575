/*
 * A binder callback for a package-size query. On success it joins the cache and code sizes, in
 * bytes, into one string. That string goes to the info log and, prefixed with the package name, to
 * a technical analytics report. On failure it only logs an error and does not read stats.
 */
package com.ironsource.appmanager.services;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.logging.Logger;

/**
 * Receives the sizes of an installed play-offer app and reports its cache and code sizes.
 */
public class PackageStatsObserver extends IPackageStatsObserver.Stub {

    @Override
    public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
        if (!succeeded) {
            Logger.error("failed to get package stats");
            return;
        }
        String sizes = "cache size: " + stats.cacheSize + ", code size: " + stats.codeSize;
        Logger.info("play offer: packageName: " + stats.packageName + " " + sizes);
        AnalyticsDispatcher.getInstance().onTechnicalReport("package size", stats.packageName + " - " + sizes);
    }
}
