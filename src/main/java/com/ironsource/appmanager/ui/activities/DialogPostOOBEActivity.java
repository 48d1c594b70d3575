/*
 * Hosts the post-OOBE flow in its secondary state. On first creation, and on every new intent, it
 * logs a notification click when the intent carries the from-notification flag; new intents then
 * go to the flow. Resuming cancels notification 1 and stops the setup-device notification service,
 * unless the accessibility guard finishes the activity. A home press, tracked by leftApp between
 * onUserLeaveHint and onStop, skips the whole post-OOBE flow. Finishing the flow ends it with
 * reason 1.
 */
package com.ironsource.appmanager.ui.activities;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.ironsource.appmanager.app.FlowLauncher;
import com.ironsource.appmanager.app.PostponedNotificationHelper;
import com.ironsource.appmanager.device.AccessibilityGuard;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.postoobe.PostOobeManager;
import com.ironsource.appmanager.services.ShowSetupDeviceNotificationService;
import com.ironsource.appmanager.ui.activities.postoobe.PostOobeActivity;
import com.ironsource.appmanager.ui.activities.postoobe.PostOobeFlow;
import com.ironsource.appmanager.ui.flow.FinishRequestListener;

/**
 * The post-OOBE activity shown in the secondary state.
 */
public class DialogPostOOBEActivity extends PostOobeActivity implements FinishRequestListener {

    /**
     * Set in onUserLeaveHint, and cleared on resume and after a skip, so onStop skips only when a
     * leave hint came since the last resume.
     */
    private boolean leftApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logCalled();

        // Only on a fresh start; a recreated activity has saved state, so the click is not logged
        // a second time.
        if (savedInstanceState == null) {
            handleNotificationIntent(getIntent());
        }

        // no activity transition
        overridePendingTransition(0, 0);

        // Applies saved state with the second argument false, where the primary-state activity
        // passes true.
        PostOobeManager.getInstance().applyState(savedInstanceState, false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        leftApp = false;

        // Notification cleanup runs only when the guard returns false, that is, when it did not
        // finish the activity.
        if (!AccessibilityGuard.finishIfAccessibilityEnabled(this)) {
            // cancel any pending notification
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1);

            // stop the notification service
            Logger.debug("stopping ShowSetupDeviceNotificationService");
            stopService(new Intent(this, ShowSetupDeviceNotificationService.class));
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        leftApp = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.logCalled();

        // make sure we are stopping due to home press and not due to launching
        // another activity of the flow.
        if (!flow.isStartingActivity() && leftApp) {
            leftApp = false;
            // pressing home from any of the secondary activities
            // will finish the entire flow.
            PostOobeManager.getInstance().skip();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logCalled();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The click is logged before the flow sees the intent.
        handleNotificationIntent(intent);
        flow.handleIntent(intent);
    }

    @Override
    protected void finishFlow() {
        super.finishFlow();
        // finish the PostOOBE flow
        PostOobeManager.getInstance().finishWithReason(this, 1);
    }

    @Override
    protected boolean shouldShowActivity() {
        return true;
    }

    @Override
    protected PostOobeFlow createFlow(Bundle savedInstanceState) {
        return FlowLauncher.createFlowHandler(this, savedInstanceState, "secondary");
    }

    @Override
    protected String getScreenTag() {
        return "secondary";
    }

    private void handleNotificationIntent(Intent intent) {
        // A missing extra defaults to false, so ordinary intents log nothing.
        if (intent.getBooleanExtra("com.ironsource.appmanager.EXTRA_FROM_NOTIFICATION", false)) {
            PostponedNotificationHelper.logNotificationClicked();
        }
    }
}
