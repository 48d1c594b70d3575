package com.ironsource.appmanager.ui.fragments.base;

import android.support.v7.widget.RecyclerView;

import com.ironsource.appmanager.analytics.events.AnalyticsReporter;

class FeedScrollListener extends RecyclerView.OnScrollListener {
    final AppsFeedFragment feedFragment;

    FeedScrollListener(final AppsFeedFragment feedFragment) {
        this.feedFragment = feedFragment;
    }

    @Override
    public void onScrollStateChanged(final RecyclerView feedView, final int newState) {
        super.onScrollStateChanged(feedView, newState);
        // Only the first drag sends the event. The flag is shared with the fragment and saved with
        // its state.
        if (!feedFragment.scrollReported && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            feedFragment.scrollReported = true;

            // report that the user has scrolled
            AnalyticsReporter.getInstance().onActionAdditionalInfo("user scrolled", null);
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Visible apps are reported every time scrolling comes to rest.
            feedFragment.reportVisibleApps();
        }
    }

    @Override
    public void onScrolled(final RecyclerView feedView, final int dx, final int dy) {
        super.onScrolled(feedView, dx, dy);
        feedFragment.onFeedScrolled(feedView, dx, dy);
    }
}
