/*
 * Checks which service a leave starts from the dialog post-OOBE flow. A leave right after opening
 * the terms link starts no service. A later plain leave (user leaving, pause, stop) starts
 * ShowSetupDeviceNotificationService. Started services are read from the application's Robolectric
 * shadow, and its queue is drained first so that only services started by the leaves remain.
 */
package com.ironsource.appmanager.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.StandIn;
import com.ironsource.appmanager.services.ShowSetupDeviceNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class DialogFlowLeaveTest extends StandIn.ServerPerTest {
    @Test
    public void openingTheTermsKeepsTheFlowWhileHomePostponesIt() throws Exception {
        ActivityController<DialogPostOOBEActivity> controller = Robolectric.buildActivity(DialogPostOOBEActivity.class).setup();
        DialogPostOOBEActivity activity = controller.get();
        View actions = activity.findViewById(R.id.intro_actionsContainer);
        // The wait for the actions container ensures the disclaimer text, with its link, is in
        // place before the span is looked up.
        assertTrue(StandIn.idleUntil(() -> actions.getVisibility() == View.VISIBLE));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Each getNextStartedService call removes one recorded intent, so looping until null
        // empties the queue; without it, services from the app's start would break the assertNull
        // below.
        while (app.getNextStartedService() != null) {
            // drop the services the app's start ran
        }

        TextView disclaimer = activity.findViewById(R.id.intro_continueButtonDisclaimerTV);
        ((Spanned) disclaimer.getText()).getSpans(0, disclaimer.length(), ClickableSpan.class)[0].onClick(disclaimer);
        controller.userLeaving().pause().stop();
        assertNull(app.getNextStartedService());

        // Back from the terms, then Home: the flow is postponed and its notification shown.
        controller.restart().resume().userLeaving().pause().stop();
        assertEquals(ShowSetupDeviceNotificationService.class.getName(),
                app.getNextStartedService().getComponent().getClassName());
    }
}
