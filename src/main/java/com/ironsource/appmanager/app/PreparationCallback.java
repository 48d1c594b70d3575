package com.ironsource.appmanager.app;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.api.ConfigInitListener;
import com.ironsource.appmanager.device.FeedConfigUtils;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.analytics.reporting.ErrorReport;
import com.ironsource.appmanager.oldcommons.InitError;

/**
 * Listens for the tracking manager's remote config init. On success or failure it unregisters
 * itself before handing control back to the flow.
 */
class PreparationCallback implements ConfigInitListener {

    final AppManager flow;

    PreparationCallback(AppManager flow) {
        this.flow = flow;
    }

    @Override
    public void onInitialized() {
        Logger.logCalled();

        flow.logComponentInit(APEAPIManager.INSTANCE.getTrackingManager().getClass());
        // Set before runPreparationFlow is called.
        flow.initialized = true;
        APEAPIManager.INSTANCE.getTrackingManager().removeInitListener(this);

        // The API manager gets the feed config only after remote config succeeded. A failed init
        // never reaches this call.
        APEAPIManager.INSTANCE.init(FeedConfigUtils.loadConfigMap());

        flow.runPreparationFlow();
    }

    @Override
    public void onInitFailed(String error) {
        Logger.logCalled();

        ErrorReport analyticsError = new ErrorReport("remote config init", error, "flow preparation");
        AnalyticsDispatcher.getInstance().onError(analyticsError);

        APEAPIManager.INSTANCE.getTrackingManager().removeInitListener(this);

        flow.handlePreparationFailure(new InitError(flow, error));
    }
}
