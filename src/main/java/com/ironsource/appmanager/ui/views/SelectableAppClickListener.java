/*
 * Forwards a tap on a selectable app card to the view's selection callback with the bound app. If
 * no app is bound yet, it logs an IllegalStateException instead of calling out.
 */
package com.ironsource.appmanager.ui.views;

import android.view.View;

import com.ironsource.appmanager.logging.Logger;

class SelectableAppClickListener implements View.OnClickListener {
    final SelectableAppView view;

    SelectableAppClickListener(final SelectableAppView view) {
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        // appData is set only by onOobeResult, so a tap before the first bind takes this branch.
        if (view.appData == null) {
            Logger.logException(new IllegalStateException("Appview not bound with AppData"));
        } else {
            view.selectionCallback.onAction(view.appData);
        }
    }
}
