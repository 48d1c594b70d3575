/*
 * Covers the two shortcut activities, both built from intents with a package-name extra. The
 * Google Play shortcut hosts GooglePlayAppShortcutFragment and shows the app icon. Its open-store
 * button starts ACTION_VIEW on the click URL extra, then finishes. The third-party shortcut starts
 * the launcher activity of the named package during setup. When no activity is registered for that
 * package, it starts nothing, finishes, and logs a message with the package name.
 */
package com.ironsource.appmanager.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.ui.fragments.GooglePlayAppShortcutFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShortcutScreensTest {

    @Test
    public void playShortcutShowsTheAppAndItsButtonOpensTheStore() {
        Context context = RuntimeEnvironment.getApplication();
        // The click URL extra is the exact data string the store intent must carry below; the
        // other extras are filled in with sample values.
        Intent shortcut = new Intent(context, GooglePlayAppShortcutActivity.class).setAction(Intent.ACTION_MAIN)
                .putExtra("com.ironsource.EXTRA_PACKAGE_NAME", "com.example.notes")
                .putExtra("com.ironsource.EXTRA_CLICK_URL", "market://details?id=com.example.notes")
                .putExtra("com.ironsource.EXTRA_ICON_URL", "http://127.0.0.1:8765/img/com.example.notes/icon.png")
                .putExtra("com.ironsource.EXTRA_FEATURE_NAME", "post OOBE")
                .putExtra("com.ironsource.EXTRA_CATALOG", "AppCloud");
        GooglePlayAppShortcutActivity activity = Robolectric.buildActivity(GooglePlayAppShortcutActivity.class, shortcut)
                .setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof GooglePlayAppShortcutFragment);
        assertTrue(activity.findViewById(R.id.googlePlayShortcut_appIconIV).isShown());
        activity.findViewById(R.id.googlePlayShortcut_openStoreButton).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.notes", store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thirdPartyShortcutLaunchesThePackageOrReportsTheError() {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName main = new ComponentName("com.example.chess", "com.example.chess.Main");
        // Registering the component plus a MAIN/LAUNCHER filter on the package manager shadow
        // gives com.example.chess a resolvable launcher activity.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, launcher);

        ThirdPartyAppShortcutActivity activity = Robolectric.buildActivity(ThirdPartyAppShortcutActivity.class,
                new Intent(context, ThirdPartyAppShortcutActivity.class)
                        .putExtra("com.ironsource.EXTRA_PACKAGE_NAME", "com.example.chess")).setup().get();
        // No click happens: the launch intent is already recorded once setup returns.
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());

        // Nothing is registered for com.example.gone, so no launcher activity resolves for it.
        ThirdPartyAppShortcutActivity missing = Robolectric.buildActivity(ThirdPartyAppShortcutActivity.class,
                new Intent(context, ThirdPartyAppShortcutActivity.class)
                        .putExtra("com.ironsource.EXTRA_PACKAGE_NAME", "com.example.gone")).setup().get();
        assertNull(shadowOf(missing).getNextStartedActivity());
        assertTrue(missing.isFinishing());
        boolean reported = false;
        // ShadowLog keeps every log item, and the OR into reported passes if any one message has
        // both the failure text and the package name.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            reported |= item.msg.contains("failed to launch app") && item.msg.contains("com.example.gone");
        }
        assertTrue(reported);
    }
}
