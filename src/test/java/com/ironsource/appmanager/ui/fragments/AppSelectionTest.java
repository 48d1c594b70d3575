/*
 * Follows the post-OOBE selection in a single test. It runs from the intro through the two feed
 * pages (banner cards, impressions, scroll hint, checkbox toggling) and the summary (removal with
 * confirmation, then "don't ask again"). It ends with Install, which leads through the permissions
 * and mobile-data dialogs. The FeedOfferState from activity.getFlow() is checked throughout, both
 * for selected items and for viewed packages read through saveState. Waits use tickUntil, whose
 * result is asserted with a label naming what was awaited.
 */
package com.ironsource.appmanager.ui.fragments;

import static com.ironsource.appmanager.StandIn.card;
import static com.ironsource.appmanager.StandIn.hits;
import static com.ironsource.appmanager.StandIn.text;
import static com.ironsource.appmanager.StandIn.titles;
import static com.ironsource.appmanager.StandIn.tickUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.StandIn;
import com.ironsource.appmanager.postoobe.FeedOfferState;
import com.ironsource.appmanager.ui.activities.AppDrawerOOBEActivity;
import com.ironsource.appmanager.ui.activities.DefaultFinishActivity;
import com.ironsource.appmanager.ui.fragments.base.BaseAppsFeedFragment;
import com.ironsource.appmanager.ui.views.ScrollFtueView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The app selection of the post-OOBE flow, from the intro's Continue with the stand-in server's
 * two-unit feed (unit1 as "l_bdi_1" banner cards, unit2 as "s_i_1" small cards) to the finish
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSelectionTest extends StandIn.ServerPerClass {
    /**
     * Set at the start of the only test and used by the lambdas that wait on its views.
     */
    private AppDrawerOOBEActivity activity;

    @Test
    public void selectsAppsOnFeedPagesAndSummaryThenFinishes() throws Exception {
        activity = Robolectric.buildActivity(AppDrawerOOBEActivity.class).setup().get();
        assertTrue("the intro's Continue", tickUntil(() -> isShown(activity.findViewById(R.id.intro_continueButton))));
        activity.findViewById(R.id.intro_continueButton).performClick();
        assertTrue("the first page", tickUntil(() -> isShown(activity.findViewById(R.id.feedsContainer_pager))));

        final ViewPager pager = activity.findViewById(R.id.feedsContainer_pager);
        final ScreenPagerAdapter pages = (ScreenPagerAdapter) pager.getAdapter();
        assertEquals("one page per unit plus the summary", 3, pages.getCount());
        final FeedOfferState state = activity.getFlow();

        // First page: unit1's header and banner cards, preselected apps checked.
        assertTrue("the first page's cards", tickUntil(() -> card(page(pages, 0), 1) != null));
        BaseAppsFeedFragment page = page(pages, 0);
        assertEquals("Essentials", text(page.getView(), R.id.appsFeed_feedNameTV));
        assertEquals("Apps to start with", text(page.getView(), R.id.appsFeed_feedDescriptionTV));
        // Four items: position 0 holds no app card, then Notes, Weather and Music at positions 1
        // to 3.
        assertEquals(4, page.recyclerView.getAdapter().getItemCount());
        View notes = card(page, 1);
        assertEquals("Notes", text(notes, R.id.selectableApp_titleTV));
        assertNotNull(notes.findViewById(R.id.selectableApp_bannerIV));
        assertTrue(checkBox(notes).isChecked());

        // The apps in view send impressions (hitting their impression URL marks them viewed).
        assertTrue("impressions", tickUntil(() -> viewedPackages(state).contains("com.example.notes")));

        // The page is longer than the screen: the scroll hint shows, and hides on scroll.
        final ScrollFtueView hint = page.getView().findViewById(R.id.appsFeed_scrollFtueIV);
        assertEquals(View.VISIBLE, hint.getVisibility());
        final ScrollFtueView nextPageHint = page(pages, 1).getView().findViewById(R.id.appsFeed_scrollFtueIV);
        assertEquals(View.VISIBLE, nextPageHint.getVisibility());
        // Scrolling 300 pixels starts the hint's fade, and the wait then covers the fade until the
        // hint stops being visible.
        page.recyclerView.scrollBy(0, 300);
        assertTrue(hint.isFadingOut());
        assertTrue("the hint to fade out", tickUntil(() -> hint.getVisibility() != View.VISIBLE));
        assertTrue(hint.wasSeenByUser());
        // The second page's hint was never scrolled, so it being invisible comes only from the
        // first page's hint being seen.
        assertEquals("seen once, hidden on every page", View.INVISIBLE, nextPageHint.getVisibility());
        assertEquals("the page's title scrolled away, so the header shows it",
                View.VISIBLE, activity.findViewById(R.id.feedsContainer_titleTV).getVisibility());
        View weather = card(page, 2);
        assertEquals("Weather", text(weather, R.id.selectableApp_titleTV));
        assertTrue(checkBox(weather).isChecked());

        // Second page: unit2's small cards; tapping a checkbox toggles the app's selection.
        activity.findViewById(R.id.feedsContainer_nextButton).performClick();
        assertTrue("the second page", tickUntil(() -> pager.getCurrentItem() == 1 && card(page(pages, 1), 2) != null));
        page = page(pages, 1);
        assertEquals("Games", text(page.getView(), R.id.appsFeed_feedNameTV));
        View puzzle = card(page, 1);
        View racer = card(page, 2);
        assertNull(puzzle.findViewById(R.id.selectableApp_bannerIV));
        assertNotNull(puzzle.findViewById(R.id.selectableApp_FreeIndicatorView));
        assertTrue(checkBox(puzzle).isChecked());
        assertFalse(checkBox(racer).isChecked());
        // Racer joins the selection after the three preselected apps, giving the order checked
        // next.
        checkBox(racer).performClick();
        assertTrue(checkBox(racer).isChecked());
        assertEquals("[Notes, Weather, Puzzle, Racer]", titles(state.getSelectedItems()));

        // Last page: the selected apps; unchecking one asks before removing it.
        activity.findViewById(R.id.feedsContainer_nextButton).performClick();
        assertTrue("the summary", tickUntil(() -> pager.getCurrentItem() == 2 && card(page(pages, 2), 1) != null));
        page = page(pages, 2);
        // Five items: position 0 plus the four selected apps.
        assertEquals(5, page.recyclerView.getAdapter().getItemCount());
        notes = card(page, 1);
        assertNotNull(notes.findViewById(R.id.selectableApp_permissionsTV));
        checkBox(notes).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button keeps the app, so the count stays 5 and the checkbox is checked
        // again.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleMainLooper();
        assertEquals("kept", 5, page.recyclerView.getAdapter().getItemCount());
        assertTrue(checkBox(notes).isChecked());

        checkBox(notes).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.dialog_messageWithCheckbox_CB)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertEquals(4, page.recyclerView.getAdapter().getItemCount());
        assertEquals("[Weather, Puzzle, Racer]", titles(state.getSelectedItems()));
        // Its event gives the place it had in the list.
        List<JSONObject> unselected = hits("events", "unselected");
        JSONObject removed = unselected.get(unselected.size() - 1);
        assertEquals("com.example.notes", removed.getString("action"));
        // Notes sat at position 1 of the summary, so cd10 reads "1"; the last "unselected" hit is
        // taken because earlier ones may exist.
        assertEquals("1", removed.getString("cd10"));

        // "Don't ask again" removes the next app at once.
        assertTrue("the summary's cards", tickUntil(() -> card(page(pages, 2), 1) != null));
        // Weather has moved to position 1; no new dialog appears, so the latest dialog is still
        // the previous one.
        checkBox(card(page, 1)).performClick();
        idleMainLooper();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals(3, page.recyclerView.getAdapter().getItemCount());
        assertEquals("[Puzzle, Racer]", titles(state.getSelectedItems()));

        // Finishing the selection starts the finish screen and the offers of the selected apps.
        Application app = RuntimeEnvironment.getApplication();
        // On the summary, the next button's text reads Install.
        assertEquals("Install", ((TextView) activity.findViewById(R.id.feedsContainer_nextButton)).getText().toString());
        activity.findViewById(R.id.feedsContainer_nextButton).performClick();
        idleMainLooper();
        // The user accepts the selected apps' permissions, then the download over mobile data.
        DialogFragment permissions = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("permissions dialog");
        permissions.getView().findViewById(R.id.aggregatedPermissions_acceptButton).performClick();
        idleMainLooper();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        // The finish activity and the offers service are both read from the application's shadow
        // queues, in start order.
        Intent finish = shadowOf(app).getNextStartedActivity();
        assertEquals(DefaultFinishActivity.class.getName(), finish.getComponent().getClassName());
        Intent offers = shadowOf(app).getNextStartedService();
        @SuppressWarnings("unchecked")
        List<ProductInfo> products = (List<ProductInfo>) offers.getSerializableExtra("com.ironsource.appmanager.EXTRA_PRODUCTS");
        assertEquals("[Puzzle, Racer]", titles(products));
    }

    /**
     * Null-safe, because findViewById returns null until the pager's layout exists.
     */
    private static boolean isShown(View view) {
        return view != null && view.isShown();
    }

    private static BaseAppsFeedFragment page(ScreenPagerAdapter pages, int position) {
        return (BaseAppsFeedFragment) pages.getFragments().get(position);
    }

    private static CheckBox checkBox(View card) {
        return card.findViewById(R.id.selectableApp_selectedCB);
    }

    /**
     * Saves the state into a new Bundle and returns the string list stored under the
     * viewed-packages key.
     */
    private static List<String> viewedPackages(FeedOfferState state) {
        Bundle saved = new Bundle();
        state.saveState(saved);
        return saved.getStringArrayList("com.ironsource.STATE_VIEWED_APP_DATA_ITEMS_PACKAGES_LIST");
    }
}
