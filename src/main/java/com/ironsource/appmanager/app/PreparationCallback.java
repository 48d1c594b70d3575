/*
 * Listens for the tracking manager's remote config result during AppManager preparation. On load
 * it logs the component, marks the flow initialized, unregisters itself, applies the feed config
 * map to the APE API and continues with runPreparationFlow. On failure it reports an analytics
 * error, unregisters itself and passes an InitError to the flow's failure handler.
 */
package com.ironsource.appmanager.app;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.api.ConfigListener;
import com.ironsource.appmanager.device.FeedConfigUtils;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.analytics.reporting.ErrorReport;
import com.ironsource.appmanager.oldcommons.InitError;

class PreparationCallback implements ConfigListener {

    final AppManager flow;

    PreparationCallback(AppManager flow) {
        this.flow = flow;
    }

    @Override
    public void onConfigLoaded() {
        Logger.logCalled();

        flow.logComponentInit(APEAPIManager.INSTANCE.getTrackingManager().getClass());
        flow.initialized = true;
        APEAPIManager.INSTANCE.getTrackingManager().removeListener(this);

        // The feed params are applied, and initialized is set, before runPreparationFlow starts,
        // so the preparation flow runs with both in place.
        APEAPIManager.INSTANCE.applyParams(FeedConfigUtils.loadConfigMap());

        flow.runPreparationFlow();
    }

    @Override
    public void onConfigFailed(String error) {
        Logger.logCalled();

        ErrorReport analyticsError = new ErrorReport("remote config init", error, "flow preparation");
        AnalyticsDispatcher.getInstance().onError(analyticsError);

        // The listener is removed in the failure branch as well as the success branch.
        APEAPIManager.INSTANCE.getTrackingManager().removeListener(this);

        flow.handlePreparationFailure(new InitError(flow, error));
    }
}
