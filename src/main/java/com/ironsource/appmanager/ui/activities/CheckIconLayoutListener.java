/*
 * A one-time layout callback on DefaultFinishActivity's check icon. Once the icon's size is known,
 * it scales the icon up from zero over the platform's medium animation time.
 */
package com.ironsource.appmanager.ui.activities;

import android.view.View;
import android.view.ViewTreeObserver;

class CheckIconLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final DefaultFinishActivity activity;
    final View checkIcon;

    CheckIconLayoutListener(final DefaultFinishActivity activity, final View checkIcon) {
        this.activity = activity;
        this.checkIcon = checkIcon;
    }

    @Override
    public void onGlobalLayout() {
        // Runs once: the check icon grows in after its first layout.
        checkIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Scaling happens around the view's pivot, which is its center by default.
        checkIcon.setScaleX(0f);
        checkIcon.setScaleY(0f);
        checkIcon.animate().scaleX(1f).scaleY(1f)
                .setDuration(activity.getResources().getInteger(android.R.integer.config_mediumAnimTime));
    }
}
