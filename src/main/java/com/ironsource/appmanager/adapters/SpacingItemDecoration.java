/*
 * Adds gaps around the items of a RecyclerView laid out by a LinearLayoutManager, along whichever
 * axis it scrolls. The first item gets startMargin before it, the last gets endMargin after it,
 * and every other item gets spacing after it; the cross axis stays at zero.
 */
package com.ironsource.appmanager.adapters;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int startMargin;
    private final int endMargin;

    public SpacingItemDecoration(int spacing, int startMargin, int endMargin) {
        this.spacing = spacing;
        this.startMargin = startMargin;
        this.endMargin = endMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Example, horizontal with five items: item 0 gets left=startMargin and right=spacing,
        // items 1 to 3 get right=spacing, item 4 gets right=endMargin; a single item gets both
        // margins.
        int position = parent.getChildAdapterPosition(view);
        switch (getOrientation(parent)) {
            case LinearLayoutManager.HORIZONTAL:
                if (position == 0) {
                    outRect.left = startMargin;
                }
                // Compared with state.getItemCount(), the count for the current layout pass, which
                // can differ from the adapter's count while changes are pending.
                if (position == state.getItemCount() - 1) {
                    outRect.right = endMargin;
                } else {
                    outRect.right = spacing;
                }
                break;
            case LinearLayoutManager.VERTICAL:
                if (position == 0) {
                    outRect.top = startMargin;
                }
                if (position == state.getItemCount() - 1) {
                    outRect.bottom = endMargin;
                } else {
                    outRect.bottom = spacing;
                }
                break;
        }
    }

    /**
     * GridLayoutManager extends LinearLayoutManager and passes this check; any other layout
     * manager throws on the first offset request.
     */
    private int getOrientation(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            return layoutManager.getOrientation();
        } else {
            throw new IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.");
        }
    }
}
