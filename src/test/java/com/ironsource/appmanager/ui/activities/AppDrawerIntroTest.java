/*
 * Drives the app drawer intro against a test server that fails at first, then answers. It checks
 * that a failed load shows the error layout and leaves the footer invisible. After Try again, the
 * error is gone and the intro shows its title, Continue and no Skip. The server field comes from
 * StandIn.ServerPerTest, so its failing switch affects this test only.
 */
package com.ironsource.appmanager.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppDrawerIntroTest extends StandIn.ServerPerTest {
    @Test
    public void serverDownShowsErrorAndTryAgainLoadsTheIntro() throws Exception {
        server.setFailing(true);
        AppDrawerOOBEActivity activity = Robolectric.buildActivity(AppDrawerOOBEActivity.class).setup().get();
        View error = activity.findViewById(R.id.intro_errorLayout);
        // The lambda reads the error view's visibility on every check, and the result of idleUntil
        // is asserted, so the test passes only once the failed load has made the error layout
        // visible.
        assertTrue(StandIn.idleUntil(() -> error.getVisibility() == View.VISIBLE));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.intro_footerLayout).getVisibility());

        // The server must stop failing before Try again is clicked; otherwise the retry meets the
        // same failure and the actions container never shows.
        server.setFailing(false);
        activity.findViewById(R.id.intro_error_tryAgainButton).performClick();
        View actions = activity.findViewById(R.id.intro_actionsContainer);
        assertTrue(StandIn.idleUntil(() -> actions.getVisibility() == View.VISIBLE));

        assertEquals(View.GONE, error.getVisibility());
        assertEquals(activity.getString(R.string.intro_title),
                ((TextView) activity.findViewById(R.id.intro_welcomeTV)).getText().toString());
        assertTrue(activity.findViewById(R.id.intro_continueButton).isShown());
        // The app drawer flow has no skip.
        assertEquals(View.GONE, activity.findViewById(R.id.intro_skipButton).getVisibility());
    }
}
