/*
 * Handles a checkbox tap on a selectable app card. It asks the selection callback to apply the
 * opposite of the current selection, flips the stored state only if the callback returns true,
 * then rebinds the view with animation.
 */
package com.ironsource.appmanager.ui.views;

import android.view.View;

import com.ironsource.apeapi.model.ProductInfo;

class SelectionToggleListener implements View.OnClickListener {
    final SelectableAppView view;
    final ProductInfo appData;

    SelectionToggleListener(final SelectableAppView view, final ProductInfo app) {
        this.view = view;
        appData = app;
    }

    @Override
    public void onClick(final View v) {
        // If handleAction returns false, selected stays unchanged, and the rebind below resets the
        // checkbox, which the tap had already toggled, to the old value.
        if (view.selectionCallback.handleAction(view.checkBox.getContext(), view.appData,
                !view.selected)) {
            view.selected = !view.selected;
        }
        // rebind with the current selection state, animating the background
        view.onOobeResult(appData, view.selected, true);
    }
}
