/*
 * Forwards scroll events from the feed RecyclerView to the BaseAppsFeedFragment that owns it, and
 * reads and sets that fragment's scrollReported flag. The first drag is reported to analytics.
 * Each return to idle asks the fragment to report the visible apps, and every scroll delta is
 * passed on to the fragment.
 */
package com.ironsource.appmanager.ui.fragments.base;

import android.support.v7.widget.RecyclerView;

import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;

class FeedScrollListener extends RecyclerView.OnScrollListener {
    final BaseAppsFeedFragment feedFragment;

    FeedScrollListener(final BaseAppsFeedFragment feedFragment) {
        this.feedFragment = feedFragment;
    }

    @Override
    public void onScrollStateChanged(final RecyclerView feedView, final int newState) {
        super.onScrollStateChanged(feedView, newState);
        // Once the fragment's flag is set here, later drags skip this branch, so "user scrolled"
        // is not sent again while the flag stays true.
        if (!feedFragment.scrollReported && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            feedFragment.scrollReported = true;

            // report that the user has scrolled
            AnalyticsDispatcher.getInstance().onActionAdditionalInfo("user scrolled", null);
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // This runs on every settle, not only the first one, so the visible apps are reported
            // again after each scroll stops.
            feedFragment.reportVisibleApps();
        }
    }

    @Override
    public void onScrolled(final RecyclerView feedView, final int dx, final int dy) {
        super.onScrolled(feedView, dx, dy);
        feedFragment.onFeedScrolled(feedView, dx, dy);
    }
}
