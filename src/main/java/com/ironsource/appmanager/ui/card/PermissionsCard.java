/*
 * Makes a card's permissions label open a permissions dialog for the shown app, using the hosting
 * fragment. onViewReady finds the label, onOobeResult attaches a listener for the current product,
 * and onComplete enlarges the touch area by the touchOffsetTolerance dimension.
 */
package com.ironsource.appmanager.ui.card;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.device.TouchAreaUtils;
import com.ironsource.appmanager.callbacks.OobeViewCallback;

/**
 * The permissions component within an app card
 *
 * @see com.ironsource.appmanager.ui.views.SelectableAppView
 */
public class PermissionsCard implements OobeViewCallback {

    /**
     * Package-visible so PermissionsClickListener can reach the fragment when a click arrives.
     */
    final Fragment fragment;
    private TextView permissionsView;

    public PermissionsCard(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewReady(@NonNull View view) {
        permissionsView = view.findViewById(R.id.selectableApp_permissionsTV);
    }

    @Override
    public void onOobeResult(@NonNull final ProductInfo appInfo, boolean animate, boolean isCache) {
        // A new listener replaces the old one on every bind, so a reused view opens the dialog for
        // the app now shown.
        permissionsView.setOnClickListener(new PermissionsClickListener(this, appInfo));
    }

    @Override
    public void onComplete() {
        Context context = permissionsView.getContext();
        float offsetTolerance = context.getResources().getDimension(R.dimen.touchOffsetTolerance);
        TouchAreaUtils.expandTouchArea(permissionsView, offsetTolerance);
    }
}
