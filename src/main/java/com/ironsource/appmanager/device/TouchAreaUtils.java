package com.ironsource.appmanager.device;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import com.ironsource.appmanager.logging.Logger;

public class TouchAreaUtils {

    /** Takes a view and expands the touch area to a size that is {@code px} bigger in each direction. */
    public static void expandTouchArea(final View view, final float px) {
        final Rect boundsRect = new Rect();
        view.getHitRect(boundsRect);
        inflateRect(boundsRect, px);
        final TouchDelegate touchDelegate = new TouchDelegate(boundsRect, view);
        if (view.getParent() instanceof View) {
            ((View) view.getParent()).setTouchDelegate(touchDelegate);
        }
    }

    /** Get the rect coordinates of an inflated rectangle and assign it to rect. */
    private static void inflateRect(Rect rect, float offset) {
        // Compound assignment truncates the float result to int. With offset 10.7, left 100
        // becomes 89 and right 200 becomes 210.
        rect.left -= offset;
        rect.right += offset;
        rect.top -= offset;
        rect.bottom += offset;
    }

    /**
     * Child bounds are relative to the parent. Parent height 1000: child 900..1200 gives 100,
     * child -50..200 gives 200, child -50..1200 gives 1000, a child fully outside gives 0.
     */
    public static int getVisibleHeight(ViewGroup parent, View child) {
        int parentVisibleHeight = parent.getMeasuredHeight();
        int childVisibleTop = child.getTop();
        int childVisibleBottom = child.getBottom();
        int childVisibleHeight = 0;

        if (childVisibleTop < parentVisibleHeight && childVisibleBottom > 0) {
            if (childVisibleBottom >= parentVisibleHeight) {
                childVisibleHeight = parentVisibleHeight - Math.max(childVisibleTop, 0);
            } else if (childVisibleTop >= 0) { // childVisibleBottom < parent_height
                childVisibleHeight = childVisibleBottom - childVisibleTop;
            } else { // child starts above the parent's top edge
                childVisibleHeight = childVisibleBottom;
            }
        }
        return childVisibleHeight;
    }

    /**
     * Finds the first and the last item whose visibility percentage is greater or equal to the given threshold
     * and writes their positions to pos[0] and pos[1] (-1 if there is none).
     */
    public static void findVisibleItemRange(RecyclerView appListRecyclerView, GridLayoutManager layoutManager, float visibilityThreshold, int[] pos /* The output */) {
        // pos must have at least two entries. Only pos[0] and pos[1] are written.
        if (pos == null || pos.length < 2) {
            throw new IllegalArgumentException("positions must be an array of two integers");
        }

        // Reset before any early return, so no adapter or a missing view holder leaves -1, -1.
        pos[0] = -1;
        pos[1] = -1;

        if (appListRecyclerView.getAdapter() == null) {
            return;
        }

        int first = pos[0];
        float firstVisibleItemVisibilityPercentage = 0;
        int last = pos[1];
        float lastVisibleItemVisibilityPercentage = 0;

        int finalItemIndex = layoutManager.findLastVisibleItemPosition();

        for (int itemIndex = layoutManager.findFirstVisibleItemPosition(); itemIndex <= finalItemIndex; itemIndex++) {
            RecyclerView.ViewHolder item = appListRecyclerView.findViewHolderForAdapterPosition(itemIndex);

            if (item == null) {
                return; // no view holder for this position, abort
            }

            float itemVisibilityPercentage = getVisibleFraction(appListRecyclerView, item.itemView);
            // first keeps the earliest item that passes, last the latest. Items below the
            // threshold in between do not split the range.
            if (itemVisibilityPercentage >= visibilityThreshold) {
                if (first == -1) {
                    first = itemIndex;
                    firstVisibleItemVisibilityPercentage = itemVisibilityPercentage;
                }
                last = itemIndex;
                lastVisibleItemVisibilityPercentage = itemVisibilityPercentage;
            }
        }

        Logger.debug("first 'visible enough' item position: " + first + " , visibility percentage: " + firstVisibleItemVisibilityPercentage);
        Logger.debug("last 'visible enough' item position: " + last + " , visibility percentage: " + lastVisibleItemVisibilityPercentage);

        pos[0] = first;
        pos[1] = last;
    }

    /**
     * Calculates how much room you have, proportionally, so if return is 0.98 the child is 98% in view of the parent.
     */
    private static float getVisibleFraction(ViewGroup parent, View child) {
        float totalViewHeight = child.getMeasuredHeight();
        float visibleFraction = 0;
        // A zero or unmeasured height yields fraction 0, so such an item never passes a positive
        // threshold.
        if (totalViewHeight <= 0) {
            Logger.error("totalViewHeight <= 0");
        } else {
            visibleFraction = getVisibleHeight(parent, child) / totalViewHeight;
        }
        return visibleFraction;
    }
}
