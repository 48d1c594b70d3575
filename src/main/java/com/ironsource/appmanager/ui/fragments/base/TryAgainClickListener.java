/*
 * Handles the try-again button on the intro error screen: it logs the click to analytics, then
 * calls the fragment's loadIntro to run the intro load again.
 */
package com.ironsource.appmanager.ui.fragments.base;

import android.view.View;

import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;

class TryAgainClickListener implements View.OnClickListener {
    final BaseIntroFragment fragment;

    TryAgainClickListener(final BaseIntroFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        AnalyticsDispatcher.getInstance().onActionAdditionalInfo("error - try again - clicked", null);
        fragment.loadIntro();
    }
}
