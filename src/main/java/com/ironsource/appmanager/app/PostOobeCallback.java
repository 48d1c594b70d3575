/*
 * Connects the APE API config-map callback to AppManager's post-OOBE preparation. Success casts
 * the result to ApiRequest, logs the component, records a first completed preparation in
 * preferences and analytics, tells PostOobeManager the launcher data is ready and marks the flow
 * ready. Error casts the value to String and passes an InitError to the flow's failure handler.
 */
package com.ironsource.appmanager.app;

import com.ironsource.apeapi.api.ApiRequest;
import com.ironsource.apeapi.internal.callback.ApeApiConfigMap;
import com.ironsource.appmanager.device.PreferencesProvider;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.analytics.reporting.FunnelStepBuilder;
import com.ironsource.appmanager.oldcommons.InitError;
import com.ironsource.appmanager.postoobe.PostOobeManager;

class PostOobeCallback implements ApeApiConfigMap {

    final AppManager flow;

    PostOobeCallback(AppManager flow) {
        this.flow = flow;
    }

    @Override
    public void onSuccess(Object result) {
        // The result must be an ApiRequest, or the cast throws ClassCastException.
        onPostOobeSuccess((ApiRequest) result);
    }

    @Override
    public void onError(Object error) {
        // The error must be a String, or the cast throws ClassCastException.
        onPostOobeError((String) error);
    }

    public void onPostOobeSuccess(ApiRequest apiRequest) {
        Logger.logCalled();

        flow.logComponentInit(PostOobeManager.class);
        // The preference flag and the success funnel step are written only while the flow reports
        // preparation as not yet finished.
        if (!flow.isPostOobePreparationFinished()) {
            PreferencesProvider.getPrefs().putBoolean("com.ironsource.appmanager.PREF_IS_POST_OOBE_PREPARATION_FINISHED", true);
            AnalyticsDispatcher.getInstance().onFunnelStep(new FunnelStepBuilder("background - preparation - success").build());
        }

        // the launcher data is ready, so the primary screen may now be shown
        PostOobeManager.getInstance().onLauncherDataReady();
        // The flow is marked ready only after PostOobeManager has been told the launcher data is
        // ready.
        flow.setReady();
    }

    public void onPostOobeError(String error) {
        Logger.logCalled();

        flow.handlePreparationFailure(new InitError(flow, error));
    }
}
