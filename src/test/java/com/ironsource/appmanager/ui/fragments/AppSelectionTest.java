package com.ironsource.appmanager.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.postoobe.FeedOfferState;
import com.ironsource.appmanager.ui.activities.AppDrawerOOBEActivity;
import com.ironsource.appmanager.ui.activities.DefaultFinishActivity;
import com.ironsource.appmanager.ui.fragments.base.BaseAppsFeedFragment;
import com.ironsource.appmanager.ui.views.ScrollFtueView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import apiserver.StandInApiServer;

/**
 * The app selection of the post-OOBE flow, from the intro's Continue with the stand-in server's
 * two-unit feed (unit1 as "l_bdi_1" banner cards, unit2 as "s_i_1" small cards) to the finish
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSelectionTest {
    private static StandInApiServer server;
    private AppDrawerOOBEActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // The app's server address is fixed; another run may still hold the port for a while.
        for (int i = 0; server == null; i++) {
            try {
                server = StandInApiServer.start(8765, read("config.json"), read("feed.json"));
            } catch (java.net.BindException e) {
                if (i == 300) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static String read(String name) throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/apiserver", name)), "UTF-8");
    }

    private static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    @Test
    public void selectsAppsOnFeedPagesAndSummaryThenFinishes() throws Exception {
        activity = Robolectric.buildActivity(AppDrawerOOBEActivity.class).setup().get();
        waitUntil("the intro's Continue", () -> isShown(activity.findViewById(R.id.intro_continueButton)));
        activity.findViewById(R.id.intro_continueButton).performClick();
        waitUntil("the first page", () -> isShown(activity.findViewById(R.id.feedsContainer_pager)));

        final ViewPager pager = (ViewPager) activity.findViewById(R.id.feedsContainer_pager);
        final ScreenPagerAdapter pages = (ScreenPagerAdapter) pager.getAdapter();
        assertEquals("one page per unit plus the summary", 3, pages.getCount());
        final FeedOfferState state = activity.getFlow();

        // First page: unit1's header and banner cards, preselected apps checked.
        waitUntil("the first page's cards", () -> card(page(pages, 0), 1) != null);
        BaseAppsFeedFragment page = page(pages, 0);
        assertEquals("Essentials", text(page.getView(), R.id.appsFeed_feedNameTV));
        assertEquals("Apps to start with", text(page.getView(), R.id.appsFeed_feedDescriptionTV));
        assertEquals(4, page.recyclerView.getAdapter().getItemCount());
        View notes = card(page, 1);
        assertEquals("Notes", text(notes, R.id.selectableApp_titleTV));
        assertNotNull(notes.findViewById(R.id.selectableApp_bannerIV));
        assertTrue(checkBox(notes).isChecked());

        // The apps in view send impressions (hitting their impression URL marks them viewed).
        waitUntil("impressions", () -> viewedPackages(state).contains("com.example.notes"));

        // The page is longer than the screen: the scroll hint shows, and hides on scroll.
        final ScrollFtueView hint = (ScrollFtueView) page.getView().findViewById(R.id.appsFeed_scrollFtueIV);
        assertEquals(View.VISIBLE, hint.getVisibility());
        final ScrollFtueView nextPageHint = (ScrollFtueView) page(pages, 1).getView().findViewById(R.id.appsFeed_scrollFtueIV);
        assertEquals(View.VISIBLE, nextPageHint.getVisibility());
        page.recyclerView.scrollBy(0, 300);
        assertTrue(hint.isFadingOut());
        waitUntil("the hint to fade out", () -> hint.getVisibility() != View.VISIBLE);
        assertTrue(hint.wasSeenByUser());
        assertEquals("seen once, hidden on every page", View.INVISIBLE, nextPageHint.getVisibility());
        assertEquals("the page's title scrolled away, so the header shows it",
                View.VISIBLE, activity.findViewById(R.id.feedsContainer_titleTV).getVisibility());
        View weather = card(page, 2);
        assertEquals("Weather", text(weather, R.id.selectableApp_titleTV));
        assertTrue(checkBox(weather).isChecked());

        // Second page: unit2's small cards; tapping a checkbox toggles the app's selection.
        activity.findViewById(R.id.feedsContainer_nextButton).performClick();
        waitUntil("the second page", () -> pager.getCurrentItem() == 1 && card(page(pages, 1), 2) != null);
        page = page(pages, 1);
        assertEquals("Games", text(page.getView(), R.id.appsFeed_feedNameTV));
        View puzzle = card(page, 1);
        View racer = card(page, 2);
        assertNull(puzzle.findViewById(R.id.selectableApp_bannerIV));
        assertNotNull(puzzle.findViewById(R.id.selectableApp_FreeIndicatorView));
        assertTrue(checkBox(puzzle).isChecked());
        assertFalse(checkBox(racer).isChecked());
        checkBox(racer).performClick();
        assertTrue(checkBox(racer).isChecked());
        assertEquals("[Notes, Weather, Puzzle, Racer]", titles(state.getSelectedItems()));

        // Last page: the selected apps; unchecking one asks before removing it.
        activity.findViewById(R.id.feedsContainer_nextButton).performClick();
        waitUntil("the summary", () -> pager.getCurrentItem() == 2 && card(page(pages, 2), 1) != null);
        page = page(pages, 2);
        assertEquals(5, page.recyclerView.getAdapter().getItemCount());
        notes = card(page, 1);
        assertNotNull(notes.findViewById(R.id.selectableApp_permissionsTV));
        checkBox(notes).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("kept", 5, page.recyclerView.getAdapter().getItemCount());
        assertTrue(checkBox(notes).isChecked());

        checkBox(notes).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.dialog_messageWithCheckbox_CB)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, page.recyclerView.getAdapter().getItemCount());
        assertEquals("[Weather, Puzzle, Racer]", titles(state.getSelectedItems()));

        // "Don't ask again" removes the next app at once.
        waitUntil("the summary's cards", () -> card(page(pages, 2), 1) != null);
        checkBox(card(page, 1)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals(3, page.recyclerView.getAdapter().getItemCount());
        assertEquals("[Puzzle, Racer]", titles(state.getSelectedItems()));

        // Finishing the selection starts the finish screen and the offers of the selected apps.
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Install", ((TextView) activity.findViewById(R.id.feedsContainer_nextButton)).getText().toString());
        activity.findViewById(R.id.feedsContainer_nextButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The user accepts the selected apps' permissions, then the download over mobile data.
        DialogFragment permissions = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("permissions dialog");
        permissions.getView().findViewById(R.id.aggregatedPermissions_acceptButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent finish = shadowOf(app).getNextStartedActivity();
        assertEquals(DefaultFinishActivity.class.getName(), finish.getComponent().getClassName());
        Intent offers = shadowOf(app).getNextStartedService();
        @SuppressWarnings("unchecked")
        List<ProductInfo> products = (List<ProductInfo>) offers.getSerializableExtra("com.ironsource.appmanager.EXTRA_PRODUCTS");
        assertEquals("[Puzzle, Racer]", titles(products));
    }

    private static boolean isShown(View view) {
        return view != null && view.isShown();
    }

    private static BaseAppsFeedFragment page(ScreenPagerAdapter pages, int position) {
        return (BaseAppsFeedFragment) pages.getFragments().get(position);
    }

    private static View card(BaseAppsFeedFragment page, int position) {
        RecyclerView.ViewHolder holder = page == null || page.recyclerView == null
                ? null : page.recyclerView.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static CheckBox checkBox(View card) {
        return (CheckBox) card.findViewById(R.id.selectableApp_selectedCB);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String titles(List<ProductInfo> apps) {
        List<String> names = new ArrayList<>();
        for (ProductInfo app : apps) {
            names.add(app.getName());
        }
        return names.toString();
    }

    private static List<String> viewedPackages(FeedOfferState state) {
        Bundle saved = new Bundle();
        state.saveState(saved);
        return saved.getStringArrayList("com.ironsource.STATE_VIEWED_APP_DATA_ITEMS_PACKAGES_LIST");
    }
}
