/*
 * Checks which description the default finish screen shows for the active network and the
 * mobile-data setting. It also checks that Exit finishes the activity and starts a home-category
 * intent. Each case sets the network (or the override) first, then builds a new activity and reads
 * the description right after setup. Mobile without permission expects finish_description_no_wifi.
 * Wi-Fi, or mobile with ALLOW_MOBILE_DATA_DOWNLOAD overridden to true, expects finish_description.
 */
package com.ironsource.appmanager.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.config.ConfigKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class FinishScreenTest {

    /**
     * Sets a connected, available network of the given ConnectivityManager type, with subtype 0,
     * as the shadow's active network; later activities read this state.
     */
    private static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Reads the description TextView's current text as a plain String.
     */
    private static String description(DefaultFinishActivity activity) {
        return ((TextView) activity.findViewById(R.id.finish_descriptionTV)).getText().toString();
    }

    @Test
    public void describesTheDownloadAndExitLeavesForHome() {
        // Mobile-data download is off by default: off Wi-Fi the apps wait for Wi-Fi.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        ActivityController<DefaultFinishActivity> controller = Robolectric.buildActivity(DefaultFinishActivity.class).setup();
        DefaultFinishActivity activity = controller.get();
        assertEquals(activity.getString(R.string.finish_description_no_wifi), description(activity));

        activity.findViewById(R.id.finish_exitButton).performClick();
        assertTrue(activity.isFinishing());
        // The lifecycle is moved to pause before the started activities are read, and the home
        // intent is checked only after that step.
        controller.pause();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        setNetwork(ConnectivityManager.TYPE_WIFI);
        DefaultFinishActivity onWifi = Robolectric.buildActivity(DefaultFinishActivity.class).setup().get();
        assertEquals(onWifi.getString(R.string.finish_description), description(onWifi));

        // The user's choice in the mobile-data dialog lets the download start without Wi-Fi.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // The override goes in after the Wi-Fi case and before the next activity is built, so only
        // the last activity runs with mobile data allowed.
        APEAPIManager.INSTANCE.getTrackingManager().putOverride(ConfigKeys.ALLOW_MOBILE_DATA_DOWNLOAD, true);
        DefaultFinishActivity mobileAllowed = Robolectric.buildActivity(DefaultFinishActivity.class).setup().get();
        assertEquals(mobileAllowed.getString(R.string.finish_description), description(mobileAllowed));
    }
}
