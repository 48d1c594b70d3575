/*
 * Configures the post-OOBE activity variant shown over the app drawer. It is always allowed to
 * show, and it uses the same "app drawer" name both for the flow handler it builds and for its
 * screen tag.
 */
package com.ironsource.appmanager.ui.activities;

import android.os.Bundle;

import com.ironsource.appmanager.app.FlowLauncher;
import com.ironsource.appmanager.ui.activities.postoobe.PostOobeActivity;
import com.ironsource.appmanager.ui.activities.postoobe.PostOobeFlow;

/**
 * The post-OOBE activity which is displayed over the app-drawer.
 */
public class AppDrawerOOBEActivity extends PostOobeActivity {

    @Override
    protected boolean shouldShowActivity() {
        // Unconditional, whereas the primary-state variant asks the post-OOBE manager whether it
        // is active.
        return true;
    }

    @Override
    protected PostOobeFlow createFlow(Bundle savedInstanceState) {
        return FlowLauncher.createFlowHandler(this, savedInstanceState, "app drawer");
    }

    @Override
    protected String getScreenTag() {
        return "app drawer";
    }
}
