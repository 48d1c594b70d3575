/*
 * Exercises the dialogs of the app drawer's selection pages. A card opens its details dialog, a
 * summary card opens its permissions dialog, and Install opens the aggregated permissions dialog
 * and then a mobile-data question. The server is shared by the class, so the @BeforeClass feed
 * change holds for all three tests. JUnit makes a new instance per test, so activity and pages
 * start null in each test, and the first openPage call builds them. Dialogs are found by fragment
 * tag after idling the main looper, because fragment transactions commit asynchronously.
 */
package com.ironsource.appmanager.ui.fragments;

import static com.ironsource.appmanager.StandIn.card;
import static com.ironsource.appmanager.StandIn.titles;
import static com.ironsource.appmanager.StandIn.tickUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.StandIn;
import com.ironsource.appmanager.config.ConfigKeys;
import com.ironsource.appmanager.offers.database.managers.DirectDownloadManager;
import com.ironsource.appmanager.ui.activities.AppDrawerOOBEActivity;
import com.ironsource.appmanager.ui.activities.DefaultFinishActivity;
import com.ironsource.appmanager.ui.activities.URLDisplayActivity;
import com.ironsource.appmanager.ui.fragments.base.BaseAppsFeedFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The dialogs of the app selection pages, on the stand-in server's feed (unit1: Notes and Weather
 * preselected, Music not; Music's description is made long here): a card's details, a summary
 * card's permissions, and Install's permissions and mobile-data questions.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDialogsTest extends StandIn.ServerPerClass {
    /**
     * Built lazily by openPage; the dialog helpers read it, so openPage or openSummary must run
     * first.
     */
    private AppDrawerOOBEActivity activity;
    /**
     * The pager's adapter, whose getFragments list is indexed by page position; two Next presses
     * from position 0 reach position 2, the summary.
     */
    private ScreenPagerAdapter pages;

    @BeforeClass
    public static void lengthenMusicsDescription() throws Exception {
        StringBuilder description = new StringBuilder("Music for your new phone.");
        for (int i = 1; i <= 8; i++) {
            description.append("<br>Feature ").append(i);
        }
        // replace needs the exact sentence; if the feed's text differed, the feed would go through
        // unchanged and the read-more assertions would fail.
        server.setFeed(StandIn.read("stubs/apiserver/feed.json").replace("Music for your new phone.", description.toString()));
    }

    @Test
    public void cardOpensItsDetailsWhereAddSelectsTheApp() throws Exception {
        // Page 0, waiting for the card at position 1; on these pages app cards start at position
        // 1, with Notes there and Music at 3.
        BaseAppsFeedFragment page = openPage(0, 1);

        // A selected app's details offer no Add; its privacy link opens the URL screen.
        card(page, 1).findViewById(R.id.selectableApp_rootView).performClick();
        // Notes is preselected, so its details are expected without an Add button.
        Dialog details = details(page);
        assertEquals("Notes", text(details, R.id.fragmentAppInfo_appNameTV));
        assertFalse(details.findViewById(R.id.fragmentAppInfo_addButton).isShown());
        details.findViewById(R.id.fragmentAppInfo_privacyPolicyTV).performClick();
        Intent url = shadowOf(activity).getNextStartedActivity();
        assertEquals(URLDisplayActivity.class.getName(), url.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/privacy", url.getStringExtra("com.ironsource.appmanager.EXTRA_URL"));

        // Music's card at position 3 is only created once the RecyclerView lays it out, so the
        // scroll is followed by a wait for that card.
        page.recyclerView.scrollToPosition(3);
        assertTrue("Music's card", tickUntil(() -> card(page, 3) != null));
        card(page, 3).findViewById(R.id.selectableApp_rootView).performClick();
        details = details(page);
        assertEquals("Music", text(details, R.id.fragmentAppInfo_appNameTV));
        assertEquals("Tools | Sample Apps", text(details, R.id.fragmentAppInfo_categoryAndPublisherTV));
        assertEquals("4.3", text(details, R.id.fragmentAppInfo_ratingTV));
        assertEquals("1M+", text(details, R.id.fragmentAppInfo_installCountTV));
        // The screenshots show at their height while they load.
        RecyclerView screenshots = details.findViewById(R.id.fragmentAppInfo_recyclerView);
        assertEquals(2, screenshots.getAdapter().getItemCount());
        int height = activity.getResources().getDimensionPixelSize(R.dimen.appInfo_screenshotsHeight);
        // The first screenshot's height must equal appInfo_screenshotsHeight while its image is
        // still loading, so the wait ends once a child is laid out at that height.
        assertTrue("the screenshots", tickUntil(() -> screenshots.getChildCount() > 0 && screenshots.getChildAt(0).getHeight() == height));

        // The long description shows collapsed; read more and read less swap in the full text.
        TextView readMore = details.findViewById(R.id.fragmentAppInfo_readMore);
        View summary = details.findViewById(R.id.fragmentAppInfo_summary);
        TextView full = details.findViewById(R.id.fragmentAppInfo_description);
        assertTrue(readMore.isShown());
        assertEquals("Read more", readMore.getText().toString());
        readMore.performClick();
        assertTrue(full.isShown());
        assertFalse(summary.isShown());
        // The last appended line is Feature 8, so endsWith shows that the whole lengthened
        // description is displayed, not a cut-down part.
        assertTrue(full.getText().toString().endsWith("Feature 8"));
        assertEquals("Read less", readMore.getText().toString());
        readMore.performClick();
        assertTrue(summary.isShown());
        assertEquals("Read more", readMore.getText().toString());

        // Add selects the app, closes the dialog and refreshes its card.
        details.findViewById(R.id.fragmentAppInfo_addButton).performClick();
        idleMainLooper();
        assertTrue(titles(activity.getFlow().getSelectedItems()).contains("Music"));
        // A null lookup by the details tag shows that the dialog fragment was removed, not just
        // hidden.
        assertNull(page.getFragmentManager().findFragmentByTag("com.ironsource.appmanager.AppInfoDialogFragment"));
        assertTrue(((CheckBox) card(page, 3).findViewById(R.id.selectableApp_selectedCB)).isChecked());
    }

    @Test
    public void summaryCardPermissionsListTheAppsGroupsOrSayNoAccessIsNeeded() throws Exception {
        // Returns the summary page at position 2, with its first card already present.
        BaseAppsFeedFragment summary = openSummary();

        // The device knows no label for the apps' one permission (INTERNET): nothing to list.
        card(summary, 1).findViewById(R.id.selectableApp_permissionsTV).performClick();
        Dialog permissions = permissionsDialog();
        assertEquals("This app needs no special access.", text(permissions, R.id.permissionsDialog_descriptionTV));
        assertFalse(permissions.findViewById(R.id.permissionsDialog_permissionsContainer).isShown());
        permissions.findViewById(R.id.dialog_closeIV).performClick();
        idleMainLooper();
        assertFalse(permissions.isShowing());

        // Adding a group and a permission in it to the package manager shadow gives the same
        // card's dialog one group, labelled from the group's nonLocalizedDescription, holding one
        // permission labelled from its nonLocalizedLabel.
        PackageManager pm = activity.getPackageManager();
        PermissionGroupInfo network = new PermissionGroupInfo();
        network.name = "android.permission-group.NETWORK";
        network.nonLocalizedDescription = "Network";
        shadowOf(pm).addPermissionGroupInfo(network);
        PermissionInfo internet = new PermissionInfo();
        internet.name = "android.permission.INTERNET";
        internet.group = network.name;
        internet.nonLocalizedLabel = "full network access";
        shadowOf(pm).addPermissionInfo(internet);

        card(summary, 1).findViewById(R.id.selectableApp_permissionsTV).performClick();
        permissions = permissionsDialog();
        assertEquals("This app needs access to:", text(permissions, R.id.permissionsDialog_descriptionTV));
        ViewGroup groups = permissions.findViewById(R.id.permissionsDialog_permissionsContainer);
        assertEquals(1, groups.getChildCount());
        assertEquals("Network", StandIn.text(groups, R.id.permissionsGroupView_nameTV));
        View list = groups.findViewById(R.id.permissionsGroupView_permissionsContainer);
        // A group's permission list starts collapsed, and clicking the group's root view expands
        // it.
        assertFalse(list.isShown());
        groups.getChildAt(0).findViewById(R.id.permissionsGroupView_root).performClick();
        assertTrue(list.isShown());
        assertEquals("full network access", StandIn.text(groups, R.id.groupView_labelTV));
    }

    @Test
    public void installAsksToAcceptPermissionsThenAboutMobileDataAndTheDownloadUsesTheAnswer() throws Exception {
        openSummary();
        // On the summary, the pager's next button is Install.
        View install = activity.findViewById(R.id.feedsContainer_nextButton);

        // The X closes the permissions of the selected apps and nothing starts.
        install.performClick();
        Dialog permissions = aggregatedDialog();
        // One icon per selected app is expected: three when the summary opens without any change
        // to the selection.
        assertEquals(3, ((ViewGroup) permissions.findViewById(R.id.aggregatedPermissions_appIcons)).getChildCount());
        permissions.findViewById(R.id.dialog_closeIV).performClick();
        idleMainLooper();
        assertFalse(permissions.isShowing());
        // No activity is recorded after the X, so closing the dialog starts neither the finish
        // screen nor anything else.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        // Accepted off Wi-Fi, the user is asked; "Wi-Fi only" starts checked.
        install.performClick();
        aggregatedDialog().findViewById(R.id.aggregatedPermissions_acceptButton).performClick();
        idleMainLooper();
        // Accepting off Wi-Fi is expected to show this AlertDialog before any activity starts.
        AlertDialog mobileData = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(mobileData.isShowing());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        CheckBox wifiOnly = mobileData.findViewById(R.id.dialog_messageWithCheckbox_CB);
        assertTrue(wifiOnly.isChecked());
        // Unchecking "Wi-Fi only" before the positive button is what makes the stored setting true
        // below.
        wifiOnly.performClick();
        mobileData.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooper();

        assertTrue(APEAPIManager.INSTANCE.getTrackingManager().getBoolean(ConfigKeys.ALLOW_MOBILE_DATA_DOWNLOAD));
        Intent finish = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(DefaultFinishActivity.class.getName(), finish.getComponent().getClassName());
        // The download queue lets the APK download use mobile data.
        StandIn.runStarted();
        ShadowDownloadManager downloads = shadowOf(activity.getSystemService(DownloadManager.class));
        // Exactly one request is expected; it is found by the enqueue id stored for
        // com.example.notes.
        assertEquals(1, downloads.getRequestCount());
        long notes = DirectDownloadManager.getInstance().getDirectDownloadRepository()
                .getDirectDownloadDBItemByPackageNameBlocking("com.example.notes").getRequestDownloadEnqueueId();
        int networks = shadowOf(downloads.getRequest(notes)).getAllowedNetworkTypes();
        // Masks the NETWORK_MOBILE bit: allowed types with mobile plus Wi-Fi pass, while Wi-Fi
        // alone masks to 0 and fails.
        assertEquals(DownloadManager.Request.NETWORK_MOBILE, networks & DownloadManager.Request.NETWORK_MOBILE);
    }

    /** Opens the selection and waits for the card at the position of the given page. */
    private BaseAppsFeedFragment openPage(int position, int cardPosition) throws Exception {
        // The first call builds the activity, waits for the intro, presses Continue and caches the
        // pager adapter; later calls only wait for cards.
        if (activity == null) {
            activity = Robolectric.buildActivity(AppDrawerOOBEActivity.class).setup().get();
            assertTrue("the intro", tickUntil(() -> activity.findViewById(R.id.intro_continueButton).isShown()));
            activity.findViewById(R.id.intro_continueButton).performClick();
            assertTrue("the pages", tickUntil(() -> activity.findViewById(R.id.feedsContainer_pager) != null));
            pages = (ScreenPagerAdapter) ((ViewPager) activity.findViewById(R.id.feedsContainer_pager)).getAdapter();
        }
        // The fragment list is read again on every check, so the wait ends only when that page's
        // fragment has a card at cardPosition.
        assertTrue("the page's cards", tickUntil(() -> card((BaseAppsFeedFragment) pages.getFragments().get(position), cardPosition) != null));
        return (BaseAppsFeedFragment) pages.getFragments().get(position);
    }

    private BaseAppsFeedFragment openSummary() throws Exception {
        openPage(0, 1);
        // Two Next presses move from page 0 through page 1 to page 2; openPage then waits for the
        // summary's first card.
        activity.findViewById(R.id.feedsContainer_nextButton).performClick();
        activity.findViewById(R.id.feedsContainer_nextButton).performClick();
        return openPage(2, 1);
    }

    /**
     * Idles first so the dialog fragment's show transaction has committed; a missing tag gives
     * null and the cast call then fails.
     */
    private Dialog permissionsDialog() {
        idleMainLooper();
        FragmentManager fm = activity.getSupportFragmentManager();
        return ((DialogFragment) fm.findFragmentByTag("com.ironsource.appmanager.AppPermissionsDialogFragment")).getDialog();
    }

    /**
     * "permissions dialog" is the tag under which Install's aggregated permissions dialog is
     * looked up, in the activity's fragment manager.
     */
    private Dialog aggregatedDialog() {
        idleMainLooper();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("permissions dialog")).getDialog();
    }

    /**
     * Looked up through the page's fragment manager, not the activity's, because that is where the
     * details dialog is found.
     */
    private static Dialog details(BaseAppsFeedFragment page) {
        idleMainLooper();
        FragmentManager fm = page.getFragmentManager();
        return ((DialogFragment) fm.findFragmentByTag("com.ironsource.appmanager.AppInfoDialogFragment")).getDialog();
    }

    /**
     * Dialog views are not in the activity's view tree, so the text is read from the dialog
     * window's decor view.
     */
    private static String text(Dialog dialog, int id) {
        return StandIn.text(dialog.getWindow().getDecorView(), id);
    }
}
