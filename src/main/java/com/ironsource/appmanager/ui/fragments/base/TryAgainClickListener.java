package com.ironsource.appmanager.ui.fragments.base;

import android.view.View;

import com.ironsource.appmanager.analytics.events.AnalyticsReporter;

class TryAgainClickListener implements View.OnClickListener {
    final BaseIntroFragment fragment;

    TryAgainClickListener(final BaseIntroFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        // The retry click is logged before the intro data is reloaded.
        AnalyticsReporter.getInstance().onActionAdditionalInfo("error - try again - clicked", null);
        fragment.loadIntro();
    }
}
