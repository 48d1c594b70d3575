/*
 * Fades the title separator of a scroll dialog by its vertical scroll offset. Only a change
 * between top and not-top starts an animation, and the animator is stored on the dialog fragment
 * so the next fade can cancel it.
 */
package com.ironsource.appmanager.ui.fragments.base;

import android.animation.ObjectAnimator;
import android.view.View;

import com.ironsource.appmanager.ui.views.ObservableScrollView;

/**
 * Fades the hairline under the dialog's title in once the content is scrolled down, and out again
 * when it is back at the top.
 */
class ScrollListener implements ObservableScrollView.ScrollViewListener {
    final BaseScrollDialogFragment fragment;
    final View titleSeparator;
    /**
     * Starts false, so the first scroll below the top fades the separator in, and staying at y 0
     * starts nothing.
     */
    private boolean separatorShown;

    ScrollListener(BaseScrollDialogFragment fragment, View titleSeparator) {
        this.fragment = fragment;
        this.titleSeparator = titleSeparator;
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
        // Example: scrolling from 0 to 12 gives show true and fades to alpha 1, moving from 12 to
        // 40 does nothing, and returning to 0 fades to alpha 0.
        boolean show = y > 0;
        if (show != separatorShown) {
            separatorShown = show;
            // A running fade is replaced, so quick scrolls end in the latest state.
            if (fragment.scrollAnimator != null) {
                fragment.scrollAnimator.cancel();
            }
            fragment.scrollAnimator = ObjectAnimator.ofFloat(titleSeparator, View.ALPHA, show ? 1f : 0f);
            fragment.scrollAnimator.start();
        }
    }
}
