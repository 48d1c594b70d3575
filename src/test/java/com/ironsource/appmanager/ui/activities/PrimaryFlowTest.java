/*
 * Walks the launcher post-OOBE flow from its intro. First it checks the title, Continue and Skip.
 * The disclaimer link starts URLDisplayActivity, and its WebView loads the terms URL. Continue
 * puts PostOobeFragment in the container, and Back returns to the intro without finishing. Skip
 * opens a confirmation dialog, and only its positive button finishes the activity.
 */
package com.ironsource.appmanager.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.StandIn;
import com.ironsource.appmanager.postoobe.PostOobeManager;
import com.ironsource.appmanager.ui.fragments.PostOobeFragment;
import com.ironsource.appmanager.ui.fragments.base.BaseIntroFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PrimaryFlowTest extends StandIn.ServerPerTest {
    @Test
    public void introLeadsToSelectionAndBackOpensTermsAndSkipCloses() throws Exception {
        // Launcher data is reported ready before the activity is built, so the flow starts with
        // that state already set.
        PostOobeManager.getInstance().onLauncherDataReady();
        LauncherPostOOBEActivity activity = Robolectric.buildActivity(LauncherPostOOBEActivity.class).setup().get();
        View actions = activity.findViewById(R.id.intro_actionsContainer);
        assertTrue(StandIn.idleUntil(() -> actions.getVisibility() == View.VISIBLE));

        assertEquals(activity.getString(R.string.intro_title),
                ((TextView) activity.findViewById(R.id.intro_welcomeTV)).getText().toString());
        View continueButton = activity.findViewById(R.id.intro_continueButton);
        assertTrue(continueButton.isShown());
        assertTrue(activity.findViewById(R.id.intro_skipButton).isShown());

        // Terms: the disclaimer's link opens the URL screen on the configured terms URL.
        TextView disclaimer = activity.findViewById(R.id.intro_continueButtonDisclaimerTV);
        ClickableSpan[] links = ((Spanned) disclaimer.getText()).getSpans(0, disclaimer.length(), ClickableSpan.class);
        links[0].onClick(disclaimer);
        // The activity shadow only records the started intent, so the URL screen is built
        // separately from that same intent so that its extras reach it.
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(URLDisplayActivity.class.getName(), terms.getComponent().getClassName());
        URLDisplayActivity urlScreen = Robolectric.buildActivity(URLDisplayActivity.class, terms).setup().get();
        WebView webView = urlScreen.findViewById(R.id.activityURLDisplay_webView);
        // The expected value is the test server's terms address, which the WebView shadow reports
        // as the last URL it loaded.
        assertEquals("http://127.0.0.1:8765/terms", shadowOf(webView).getLastLoadedUrl());

        continueButton.performClick();
        // Idling the main looper runs the posted fragment transaction, so the container holds the
        // new fragment before it is looked up.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PostOobeFragment);

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BaseIntroFragment);
        // Back from PostOobeFragment pops to the intro fragment rather than finishing the
        // activity.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.intro_skipButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Showing the dialog alone does not finish the activity; the finish is expected only after
        // the positive button and a looper idle.
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
