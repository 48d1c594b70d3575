/*
 * Gives every feed item the same spacing on all four sides, using the value passed to the
 * constructor.
 */
package com.ironsource.appmanager.ui.fragments.base;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class FeedSpacingDecoration extends RecyclerView.ItemDecoration {
    final BaseAppsFeedFragment feedFragment;
    private int spacing;

    public FeedSpacingDecoration(final BaseAppsFeedFragment feedFragment, final int spacing) {
        this.feedFragment = feedFragment;

        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
                                                                 final RecyclerView.State state) {
        // Offsets from neighbouring items add up. With a spacing of 8, two adjacent items end up
        // 16 apart, while the outer edge of the feed gets only 8.
        outRect.top = spacing;
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
    }
}
