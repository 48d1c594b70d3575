/*
 * Positive-button handler for the deselect confirmation dialog: it saves the checkbox choice, then
 * asks the adapter to drop the app.
 */
package com.ironsource.appmanager.adapters;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appmanager.device.PreferencesProvider;

class DeselectConfirmListener implements DialogInterface.OnClickListener {

    final SummaryAdapter adapter;
    final CheckBox checkBox;
    final ProductInfo app;

    DeselectConfirmListener(SummaryAdapter adapter, CheckBox checkBox, ProductInfo app) {
        this.adapter = adapter;
        this.checkBox = checkBox;
        this.app = app;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Same inverted flag as the cancel button, so ticking the box suppresses the dialog
        // whichever button is pressed.
        PreferencesProvider.getPrefs()
                .putBoolean("com.ironsource.PREF_SHOW_CONFIRMATION_DIALOG_BEFORE_DESELECT_SUMMARY_ITEM", !checkBox.isChecked());

        // removeApp also reports the app as unselected to the adapter's FeedOfferState, even when
        // it is no longer in the list.
        adapter.removeApp(app);
    }
}
