/*
 * Click handler for a scroll dialog's close button; it keeps the dialog fragment and dismisses it
 * on every click.
 */
package com.ironsource.appmanager.ui.fragments.base;

import android.view.View;

/**
 * Close button of a scroll dialog: dismisses it.
 */
class CloseClickListener implements View.OnClickListener {
    final BaseScrollDialogFragment fragment;

    CloseClickListener(BaseScrollDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }
}
