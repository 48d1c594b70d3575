/*
 * Click handler that switches a PermissionGroupView between expanded and collapsed through
 * toggleExpanded.
 */
package com.ironsource.appmanager.ui.views;

import android.view.View;

class ExpandClickListener implements View.OnClickListener {
    final PermissionGroupView view;

    ExpandClickListener(final PermissionGroupView view) {
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        view.toggleExpanded();
    }
}
