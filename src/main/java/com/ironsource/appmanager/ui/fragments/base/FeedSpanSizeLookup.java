/*
 * Lets the grid ask the fragment's adapter how many spans each feed position takes, so the span
 * rules live in the adapter.
 */
package com.ironsource.appmanager.ui.fragments.base;

import android.support.v7.widget.GridLayoutManager;

class FeedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final BaseAppsFeedFragment feedFragment;

    FeedSpanSizeLookup(final BaseAppsFeedFragment feedFragment) {
        this.feedFragment = feedFragment;
    }

    @Override
    public int getSpanSize(final int position) {
        // The adapter is read at call time, so it must be set on the fragment before the grid lays
        // out.
        return feedFragment.adapter.getSpanSize(position);
    }
}
