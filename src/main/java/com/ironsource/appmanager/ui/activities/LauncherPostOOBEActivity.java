/*
 * Hosts the post-OOBE flow in its primary state, shown only while the post-OOBE manager is active.
 * On creation it applies saved state and reports itself to the manager with the allowed flag. When
 * showing is not allowed, it finishes at once and starts the home activity. New intents go to the
 * flow, resume runs the accessibility guard, and finishing the flow ends post-OOBE with reason 1.
 */
package com.ironsource.appmanager.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.ironsource.appmanager.app.FlowLauncher;
import com.ironsource.appmanager.device.AccessibilityGuard;
import com.ironsource.appmanager.device.DeviceUtils;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.postoobe.PostOobeManager;
import com.ironsource.appmanager.ui.activities.postoobe.PostOobeActivity;
import com.ironsource.appmanager.ui.activities.postoobe.PostOobeFlow;
import com.ironsource.appmanager.ui.flow.FinishRequestListener;

/**
 * The post-OOBE activity shown in the primary state.
 */
public class LauncherPostOOBEActivity extends PostOobeActivity implements FinishRequestListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logCalled();

        // no activity transition
        overridePendingTransition(0, 0);

        PostOobeManager.getInstance().applyState(savedInstanceState, true);

        // if this activity was started when it should not be visible, finish immediately
        Logger.debug("isShowingLauncherPostOOBEAllowed:" + showActivityAllowed);
        // Called before the allowed check, so the manager hears of the creation even when the UI
        // is refused.
        PostOobeManager.getInstance().onPrimaryActivityCreated(this, showActivityAllowed);

        if (!showActivityAllowed) {
            Logger.info("not allowed to show UI. finish immediately");
            finish();
            // Starting home after finish puts the user on the home screen instead of whatever was
            // beneath this activity.
            DeviceUtils.startHomeActivity(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        flow.handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guard's result is ignored here, unlike the secondary activity, which skips
        // notification cleanup when it returns true.
        AccessibilityGuard.finishIfAccessibilityEnabled(this);
    }

    @Override
    protected void finishFlow() {
        super.finishFlow();
        // finishing the PostOOBE flow
        PostOobeManager.getInstance().finishWithReason(this, 1);
    }

    @Override
    protected boolean shouldShowActivity() {
        // The only variant here whose visibility depends on manager state; the others return true.
        return PostOobeManager.getInstance().isActive();
    }

    @Override
    protected PostOobeFlow createFlow(Bundle savedInstanceState) {
        return FlowLauncher.createFlowHandler(this, savedInstanceState, "primary");
    }

    @Override
    protected String getScreenTag() {
        return "primary";
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.logCalled();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logCalled();
    }
}
