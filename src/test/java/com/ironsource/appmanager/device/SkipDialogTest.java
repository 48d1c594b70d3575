/*
 * Marks the launcher data ready, sets up the primary post-OOBE activity and sends it a new intent
 * twice. Cancelling the first dialog leaves the activity open and the flow not completed.
 * Confirming the second dialog finishes the activity and completes the flow.
 */
package com.ironsource.appmanager.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.ironsource.appmanager.postoobe.PostOobeManager;
import com.ironsource.appmanager.ui.activities.LauncherPostOOBEActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * An intent that reaches the primary post-OOBE screen asks whether to skip the setup: cancel keeps
 * the flow, yes closes it and marks it done.
 */
@RunWith(RobolectricTestRunner.class)
public class SkipDialogTest {

    @Test
    public void skipAsksThenCancelKeepsTheFlowAndYesClosesIt() {
        // The manager is told the launcher data is ready before the activity is set up, so the
        // setup already sees that state.
        PostOobeManager.getInstance().onLauncherDataReady();
        ActivityController<LauncherPostOOBEActivity> controller = Robolectric.buildActivity(LauncherPostOOBEActivity.class).setup();
        LauncherPostOOBEActivity activity = controller.get();

        controller.newIntent(new Intent());
        // getLatestDialog returns the most recently shown dialog, so reading it again after the
        // second intent gets the new dialog and not the dismissed one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Skip app setup?", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Button clicks post work to the main looper, so idling it lets the dismissal and any
        // finish take effect before the asserts run.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(PostOobeManager.getInstance().isFlowCompleted());

        controller.newIntent(new Intent());
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        // The flow is completed ("oobe skipped").
        assertTrue(PostOobeManager.getInstance().isFlowCompleted());
    }
}
