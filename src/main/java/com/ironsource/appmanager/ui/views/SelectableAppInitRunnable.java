package com.ironsource.appmanager.ui.views;

import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.device.TouchAreaUtils;
import com.ironsource.appmanager.callbacks.OobeViewCallback;

class SelectableAppInitRunnable implements Runnable {
    final SelectableAppView view;
    // expansion of click region around checkbox so that weak finger clicks will still be recorded.
    final float touchOffset;

    SelectableAppInitRunnable(final SelectableAppView view) {
        this.view = view;

        // Read once at construction, in pixels for the current display.
        touchOffset = view.getResources().getDimension(R.dimen.touchOffsetTolerance);
    }

    @Override
    public void run() {
        // The checkbox touch area is expanded before the listeners' onComplete runs.
        TouchAreaUtils.expandTouchArea(view.checkBox, touchOffset);
        // update listeners that they can do their own post-inflation actions
        for (final OobeViewCallback listener : view.listeners) {
            listener.onComplete();
        }
    }
}
