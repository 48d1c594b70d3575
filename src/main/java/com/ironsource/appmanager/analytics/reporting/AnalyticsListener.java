/*
 * The contract between the app's event sources and its analytics backends: one callback per kind
 * of event, plus getPriority, which states by bitmask which kinds the listener wants.
 */
package com.ironsource.appmanager.analytics.reporting;

import android.util.SparseArray;

/**
 * Receives the app's analytics events. getPriority is a bitmask of the events the listener takes:
 * 1 user dims, 2 session dims, 4 events, 8 actions, 16 actions with dims, 64 additional info, 128
 * technical, 512 screens, 1024 errors, 2048 funnel steps.
 */
public interface AnalyticsListener {
	void onUserCustomDimension(int index, String value);

	void onSessionCustomDimension(int index, String value);

	void onError(ErrorReport errorReport);

	void onEvent(String category, String action, String label, String value, String secondaryCategory, boolean singleUse, SparseArray<String> dimensions);

	void onAction(String action, String additionalInfo);

	void onActionWithDimensions(String action, String label, SparseArray<String> dimensions);

	void onActionAdditionalInfo(String action, String additionalInfo);

	void onTechnicalReport(String action, String additionalInfo);

	void onScreen(String screenName, SparseArray<String> dimensions);

	void onFunnelStep(FunnelStep funnelStep);

	void onCustomerInfo(String brand, String name, String environment);

	void onUserTestId(String userTestId);

	void onInstallSource(String installSource);

	/**
	 * The bits add up: a listener taking only events and screens returns 4 + 512 = 516.
	 */
	int getPriority();
}
