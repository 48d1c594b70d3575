/*
 * Animator listener that, when the scroll hint's fade ends, clears the hint's view animation and
 * hides it.
 */
package com.ironsource.appmanager.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Once the scroll hint has faded out, stops its bounce and hides it.
 */
class FadeOutListener extends AnimatorListenerAdapter {
    final ScrollFtueView view;

    FadeOutListener(final ScrollFtueView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        view.clearAnimation();
        // INVISIBLE keeps the hint's space in the layout, unlike GONE.
        view.setVisibility(ScrollFtueView.INVISIBLE);
    }
}
