/*
 * Hosts a GooglePlayAppShortcutFragment built from intent extras: package name, click, delivery
 * and icon URLs, feature name, catalog and a preselected flag. The fragment is added only on first
 * creation. After recreation the fragment manager restores the existing one, and adding again
 * would stack a duplicate.
 */
package com.ironsource.appmanager.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.ui.activities.postoobe.ContextBaseActivity;
import com.ironsource.appmanager.ui.fragments.GooglePlayAppShortcutFragment;

public class GooglePlayAppShortcutActivity extends ContextBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_googleplay_app_shortcut);

        Intent intent = getIntent();
        // Absent string extras are passed on as null, and a missing preselected flag becomes
        // false.
        if (savedInstanceState == null && intent != null) {
            String packageName = intent.getStringExtra("com.ironsource.EXTRA_PACKAGE_NAME");
            String clickUrl = intent.getStringExtra("com.ironsource.EXTRA_CLICK_URL");
            String deliveryUrl = intent.getStringExtra("com.ironsource.EXTRA_DELIVERY_URL");
            String iconUrl = intent.getStringExtra("com.ironsource.EXTRA_ICON_URL");
            String featureName = intent.getStringExtra("com.ironsource.EXTRA_FEATURE_NAME");
            String catalog = intent.getStringExtra("com.ironsource.EXTRA_CATALOG");
            boolean preSelected = intent.getBooleanExtra("com.ironsource.EXTRA_PRESELECTED", false);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container,
                            GooglePlayAppShortcutFragment.newInstance(packageName, clickUrl, deliveryUrl, iconUrl,
                                    featureName, catalog, preSelected))
                    .commit();
        }
    }
}
