/*
 * Handles an approved OOBE skip: it sends the skip funnel step and the dialog OK click to
 * analytics, lets PostOobeManager react to the skip, and then finishes the activity.
 */
package com.ironsource.appmanager.app;

import android.app.Activity;

import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.analytics.reporting.FunnelStepBuilder;
import com.ironsource.appmanager.postoobe.PostOobeManager;

public abstract class OobeSkipHandler {

    /**
     * Skips OOBE flow
     */
    public static void skipOobe(Activity activity) {

        FunnelStepBuilder analyticsFunnelStep = new FunnelStepBuilder("oobe - skip - approved");
        AnalyticsDispatcher.getInstance().onFunnelStep(analyticsFunnelStep.build());
        AnalyticsDispatcher.getInstance().onActionAdditionalInfo("skip dialog - ok - clicked", null);

        PostOobeManager.getInstance().onOobeSkipped(activity);

        // The activity is handed to PostOobeManager before finish() is called on it.
        activity.finish();
    }
}
