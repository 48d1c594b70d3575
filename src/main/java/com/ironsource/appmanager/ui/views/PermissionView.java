/*
 * Shows one row with a single permission's label. The constructor inflates view_permission into
 * this view and looks up the label TextView, and bindPermission fills it from a PermissionInfo
 * using the PackageManager.
 */
package com.ironsource.appmanager.ui.views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ironsource.appcloud.oobe.remix.R;

public class PermissionView extends RelativeLayout {

    private TextView labelView;

    public PermissionView(final Context context) {
        super(context);
        init();
    }

    public void bindPermission(final PackageManager pm, final PermissionInfo permissionInfo) {
        // loadLabel resolves the label through the package manager and falls back to the
        // permission's name when it has no label.
        labelView.setText(permissionInfo.loadLabel(pm));
    }

    private void init() {
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_permission, this);
    }

    private void bindViews() {
        labelView = this.findViewById(R.id.groupView_labelTV);
    }
}
