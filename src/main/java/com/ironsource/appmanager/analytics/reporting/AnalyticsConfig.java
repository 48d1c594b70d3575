/*
 * Hands out the AppCloudAnalytics tracker built from the application context; every request, with
 * or without a custom dimension, goes to the same AppCloudAnalytics.getInstance call.
 */
package com.ironsource.appmanager.analytics.reporting;

import android.content.Context;

import com.ironsource.appcloud.analytics.AppCloudAnalytics;

/**
 * Supplies the trackers AnalyticsDispatcher's listeners report to.
 */
public class AnalyticsConfig {
	private final Context context;

	public AnalyticsConfig(Context context) {
		// The application context is kept, so the config does not hold on to an Activity passed
		// in.
		this.context = context.getApplicationContext();
	}

	public AppCloudAnalytics getTracker() {
		return AppCloudAnalytics.getInstance(context);
	}

	/**
	 * One analytics backend takes the hits of every custom dimension's listener.
	 */
	public AppCloudAnalytics getTracker(CustomDimension customDimension) {
		return getTracker();
	}
}
