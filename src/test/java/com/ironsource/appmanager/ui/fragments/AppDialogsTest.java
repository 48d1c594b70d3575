package com.ironsource.appmanager.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.ui.activities.AppDrawerOOBEActivity;
import com.ironsource.appmanager.ui.activities.URLDisplayActivity;
import com.ironsource.appmanager.ui.fragments.base.BaseAppsFeedFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import apiserver.StandInApiServer;

/**
 * The dialogs of the app selection pages, from the stand-in server's feed: a card's details, and
 * the permissions of a summary card.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDialogsTest {
    private static StandInApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        String feed = new String(Files.readAllBytes(Paths.get("stubs/apiserver/feed.json")), "UTF-8");
        StringBuilder longText = new StringBuilder("Music for your new phone.");
        for (int i = 0; i < 60; i++) {
            longText.append(" Playlists, radio and podcasts.");
        }
        feed = feed.replace("Music for your new phone.", longText.toString());
        String config = new String(Files.readAllBytes(Paths.get("stubs/apiserver/config.json")), "UTF-8");
        for (int i = 0; server == null; i++) {
            try {
                server = StandInApiServer.start(8765, config, feed);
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

    @Test
    public void explore() throws Exception {
        AppDrawerOOBEActivity activity = openSelection();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.feedsContainer_pager);
        ScreenPagerAdapter pages = (ScreenPagerAdapter) pager.getAdapter();
        BaseAppsFeedFragment page = (BaseAppsFeedFragment) pages.getFragments().get(0);
        waitUntil("cards", () -> card(page, 3) != null);
        View music = card(page, 3);
        music.performClick();
        idle();
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("com.ironsource.appmanager.AppInfoDialogFragment");
        Dialog d = f.getDialog();
        for (int id : new int[] {R.id.fragmentAppInfo_appNameTV, R.id.fragmentAppInfo_categoryAndPublisherTV, R.id.fragmentAppInfo_ratingTV, R.id.fragmentAppInfo_installCountTV, R.id.fragmentAppInfo_readMore}) {
            TextView t = d.findViewById(id);
            System.out.println("H7 " + activity.getResources().getResourceEntryName(id) + " vis=" + t.getVisibility() + " '" + t.getText() + "'");
        }
        RecyclerView shots = d.findViewById(R.id.fragmentAppInfo_recyclerView);
        System.out.println("H7 shots=" + shots.getAdapter().getItemCount() + " addvis=" + d.findViewById(R.id.fragmentAppInfo_addButton).getVisibility());
        System.out.println("H7 summary lines=" + ((TextView) d.findViewById(R.id.fragmentAppInfo_summary)).getLineCount());
    }

    private static AppDrawerOOBEActivity openSelection() throws Exception {
        AppDrawerOOBEActivity activity = Robolectric.buildActivity(AppDrawerOOBEActivity.class).setup().get();
        waitUntil("the intro", () -> activity.findViewById(R.id.intro_continueButton).isShown());
        activity.findViewById(R.id.intro_continueButton).performClick();
        waitUntil("the pages", () -> activity.findViewById(R.id.feedsContainer_pager) != null);
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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

    private static View card(BaseAppsFeedFragment page, int position) {
        RecyclerView.ViewHolder holder = page == null || page.recyclerView == null
                ? null : page.recyclerView.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }
}
