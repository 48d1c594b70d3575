package com.ironsource.appmanager.app;

import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.ui.fragments.AggregatedPermissionsDialog;
import com.ironsource.appmanager.ui.fragments.base.PermissionsDialogFragment;

import java.util.ArrayList;

/**
 * Static helpers only; abstract, so it is not instantiated.
 */
public abstract class FlowUiHelper {
    /**
     * Creates a PermissionsDialog with the given {@code apps}.
     *
     * @return an instance of {@link PermissionsDialogFragment} with given {@code apps}
     * @see AggregatedPermissionsDialog#newInstance(java.util.ArrayList, boolean)
     */
    @SuppressWarnings("all")
    public static PermissionsDialogFragment createOffersFragment(ArrayList<ProductInfo> apps, boolean isInstall) {
        // The caller's list and isInstall flag are passed straight through to the dialog.
        return AggregatedPermissionsDialog.newInstance(apps, isInstall);
    }

    /**
     * @param isAppInstalled selects the string resource
     * @return R.string.common_install if isAppInstalled, else R.string.common_finish
     */
    public static int getInstallOrFinishStringRes(boolean isAppInstalled) {
        return isAppInstalled ? R.string.common_install : R.string.common_finish;
    }
}
