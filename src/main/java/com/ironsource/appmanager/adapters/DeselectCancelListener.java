/*
 * Negative-button handler for the deselect confirmation dialog built by
 * SummaryAdapter.showRemoveConfirmation; it records the checkbox choice and leaves the app list
 * untouched.
 */
package com.ironsource.appmanager.adapters;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.ironsource.appmanager.device.PreferencesProvider;

class DeselectCancelListener implements DialogInterface.OnClickListener {

    final SummaryAdapter adapter;
    final CheckBox checkBox;

    DeselectCancelListener(SummaryAdapter adapter, CheckBox checkBox) {
        this.adapter = adapter;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Storing the inverse means a ticked "don't show again" box writes false, so later
        // deselects skip the dialog and remove the app at once.
        PreferencesProvider.getPrefs()
                .putBoolean("com.ironsource.PREF_SHOW_CONFIRMATION_DIALOG_BEFORE_DESELECT_SUMMARY_ITEM", !checkBox.isChecked());
    }
}
