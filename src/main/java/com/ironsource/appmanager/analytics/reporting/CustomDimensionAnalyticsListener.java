/*
 * Reuses all of DefaultAnalyticsListener's reporting and session state; only getPriority changes,
 * returning the caller's flags instead of the all-events mask.
 */
package com.ironsource.appmanager.analytics.reporting;

import com.ironsource.appcloud.analytics.AppCloudAnalytics;

/**
 * Reports, like the default listener, only the events its flags select.
 */
class CustomDimensionAnalyticsListener extends DefaultAnalyticsListener {
	private final int flags;

	CustomDimensionAnalyticsListener(AppCloudAnalytics tracker, int flags) {
		super(tracker);
		this.flags = flags;
	}

	@Override
	public int getPriority() {
		return flags;
	}
}
