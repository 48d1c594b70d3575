/*
 * Handles the intro start button: it tells the container activity, through the fragment's
 * screenListener, that the screen should finish, then records the "oobe - start" funnel step.
 */
package com.ironsource.appmanager.ui.fragments.base;

import android.view.View;

import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.analytics.reporting.FunnelStepBuilder;

class StartClickListener implements View.OnClickListener {
    final BaseIntroFragment fragment;

    StartClickListener(final BaseIntroFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Finishing is requested before the funnel step is sent. Both happen on the same click.
        fragment.screenListener.onFinishRequested();

        AnalyticsDispatcher.getInstance().onFunnelStep(new FunnelStepBuilder("oobe - start")
                .build());
    }
}
