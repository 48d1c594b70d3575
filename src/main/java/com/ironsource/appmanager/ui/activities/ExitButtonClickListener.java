/*
 * Click handler for the finish screen's exit button. It logs the exit click as additional-info
 * analytics, then asks DefaultFinishActivity to finishDummyScreen.
 */
package com.ironsource.appmanager.ui.activities;

import android.view.View;

import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;

class ExitButtonClickListener implements View.OnClickListener {
    final DefaultFinishActivity activity;

    ExitButtonClickListener(final DefaultFinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        AnalyticsDispatcher.getInstance().onActionAdditionalInfo("finish - exit - clicked", null);
        activity.finishDummyScreen();
    }
}
