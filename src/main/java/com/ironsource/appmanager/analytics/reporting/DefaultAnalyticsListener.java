/*
 * Maps each AnalyticsListener callback onto one HitBuilders builder and sends the built hit to a
 * single tracker. Hits that go through send first get every stored session dimension, then the
 * call's own dimensions. User-level calls (user dimension, customer info, test id, install source)
 * build a UserBuilder and send it directly, without session dimensions. Session dimensions are
 * shared state for all later sends, so they must be set before the hits meant to carry them.
 */
package com.ironsource.appmanager.analytics.reporting;

import android.util.SparseArray;

import com.ironsource.appcloud.analytics.AppCloudAnalytics;
import com.ironsource.appcloud.analytics.HitBuilders;
import com.ironsource.appcloud.analytics.HitBuilders.HitBuilder;

/**
 * Turns each event into a hit on the tracker: screens, events (actions and technical reports too,
 * under their own category), errors and funnel steps to their tables, user data to the users
 * table. Session dimensions go with every later hit.
 */
class DefaultAnalyticsListener implements AnalyticsListener {
	private final AppCloudAnalytics tracker;
	/**
	 * Maps index to value; onSessionCustomDimension replaces the value at an index, and nothing
	 * here ever removes one.
	 */
	private final SparseArray<String> sessionDimensions = new SparseArray<>();

	DefaultAnalyticsListener(AppCloudAnalytics tracker) {
		this.tracker = tracker;
	}

	@Override
	public void onUserCustomDimension(int index, String value) {
		tracker.send(new HitBuilders.UserBuilder().setCustomDimension(index, value).build());
	}

	@Override
	public void onSessionCustomDimension(int index, String value) {
		sessionDimensions.put(index, value);
	}

	@Override
	public void onError(ErrorReport errorReport) {
		send(new HitBuilders.ErrorBuilder(errorReport.code, errorReport.info, errorReport.flow), errorReport.dimensions);
	}

	@Override
	public void onEvent(String category, String action, String label, String value, String secondaryCategory, boolean singleUse, SparseArray<String> dimensions) {
		send(new HitBuilders.EventBuilder(category, action, label, value), dimensions);
	}

	@Override
	public void onAction(String action, String additionalInfo) {
		// An action and its additional-info variant produce the same hit: an event in category
		// "action" with the info as label and no value.
		onActionWithDimensions(action, additionalInfo, null);
	}

	@Override
	public void onActionWithDimensions(String action, String label, SparseArray<String> dimensions) {
		send(new HitBuilders.EventBuilder("action", action, label, null), dimensions);
	}

	@Override
	public void onActionAdditionalInfo(String action, String additionalInfo) {
		onActionWithDimensions(action, additionalInfo, null);
	}

	@Override
	public void onTechnicalReport(String action, String additionalInfo) {
		// Technical reports take no per-call dimensions, only the session ones.
		send(new HitBuilders.EventBuilder("technical", action, additionalInfo, null), null);
	}

	@Override
	public void onScreen(String screenName, SparseArray<String> dimensions) {
		send(new HitBuilders.ScreenViewBuilder(screenName), dimensions);
	}

	@Override
	public void onFunnelStep(FunnelStep funnelStep) {
		send(new HitBuilders.FunnelStepBuilder(funnelStep.getName(), funnelStep.getLabel(), funnelStep.getValue()),
				funnelStep.getDimensions());
	}

	@Override
	public void onCustomerInfo(String brand, String name, String environment) {
		tracker.send(new HitBuilders.UserBuilder().setCustomerInfo(brand, name, environment).build());
	}

	@Override
	public void onUserTestId(String userTestId) {
		tracker.send(new HitBuilders.UserBuilder().setUserTestId(userTestId).build());
	}

	@Override
	public void onInstallSource(String installSource) {
		tracker.send(new HitBuilders.UserBuilder().setInstallSource(installSource).build());
	}

	@Override
	public int getPriority() {
		// every event bit: 1, 2, 4, 8, 16, 64, 128, 512, 1024 and 2048
		return 3807;
	}

	private void send(HitBuilder<?> builder, SparseArray<String> dimensions) {
		// Session dimensions are applied first and the call's own second, so for an index both
		// set, the call's value reaches the builder last; a null array is skipped by the loop
		// condition.
		for (SparseArray<String> dims : new SparseArray[] {sessionDimensions, dimensions}) {
			for (int i = 0; dims != null && i < dims.size(); i++) {
				builder.setCustomDimension(dims.keyAt(i), dims.valueAt(i));
			}
		}
		tracker.send(builder.build());
	}
}
