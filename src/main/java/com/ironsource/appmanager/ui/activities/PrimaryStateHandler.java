package com.ironsource.appmanager.ui.activities;

import android.content.Intent;

import com.ironsource.appmanager.device.OobeHelper;
import com.ironsource.appmanager.postoobe.PostOobeManager;
import com.ironsource.appmanager.ui.activities.postoobe.ContextBaseActivity;
import com.ironsource.appmanager.ui.activities.postoobe.PostOobeFlowController;

/**
 * The PostOOBE flow handler when the manager is in PRIMARY state
 */
public class PrimaryStateHandler extends PostOobeFlowController {

    public PrimaryStateHandler(ContextBaseActivity activity) {
        super(activity);
    }

    @Override
    protected int getFeedRequestCode() {
        return 0;
    }

    @Override
    protected void launchApps() {
        super.launchApps();
        // App selection is marked complete only after the base class has launched the apps.
        PostOobeManager.getInstance().markAppSelectionCompleted();
    }

    @Override
    public void handleIntent(Intent intent) {
        // In the primary state, any incoming intent shows the skip confirmation dialog, whatever
        // it contains.
        OobeHelper.showSkipConfirmDialog(activity);
    }
}
