/*
 * A trampoline without UI: it launches the app whose package name arrives in the extras, then
 * closes itself. If the package manager has no launch intent for that package, it reports an error
 * to analytics with the package name under dimension 2 instead of starting anything.
 */
package com.ironsource.appmanager.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;

import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.analytics.reporting.ErrorReport;

public class ThirdPartyAppShortcutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String packageName = extras.getString("com.ironsource.EXTRA_PACKAGE_NAME");
        launchApp(packageName);
        // Runs after both launch outcomes, so the activity never stays on screen.
        finish();
    }

    private void launchApp(String packageName) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            SparseArray<String> dimensions = new SparseArray<>();
            // Dimension index 2 carries the package name that failed to launch.
            dimensions.put(2, packageName);
            ErrorReport report = new ErrorReport("failed to launch app",
                    "did not find a launch intent for package", "flow offers");
            report.withDimensions(dimensions);
            AnalyticsDispatcher.getInstance().onError(report);
        } else {
            startActivity(intent);
        }
    }

}
