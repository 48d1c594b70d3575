/*
 * Displays a web page inside a themed activity. The URL and an optional title come from intent
 * extras, and the toolbar's up arrow closes the activity. The web view has JavaScript and pinch
 * zoom on and the on-screen zoom buttons hidden, a progress client tied to the progress bar, and a
 * plain WebViewClient. On every start it reports a screen to analytics when a screen-name extra is
 * given.
 */
package com.ironsource.appmanager.ui.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.device.StatusBarUtils;
import com.ironsource.appmanager.device.ThemeColors;

import java.text.MessageFormat;

/**
 * An activity that shows the content of an URL with an inner WebView.
 * This Activity support the following extras:
 * <table>
 *  <caption>Intent Extras for the {@link com.ironsource.appmanager.ui.activities.URLDisplayActivity}</caption>
 *  <tr><th>Intent Extra</th><th>Description</th></tr>
 *  <tr><td>{@code com.ironsource.appmanager.EXTRA_ACTIVITY_LABEL}</td><td>The title of the Activity</td></tr>
 *  <tr><td>{@code com.ironsource.appmanager.EXTRA_URL}</td><td>The URL to display</td></tr>
 *  <tr><td>{@code com.ironsource.appmanager.EXTRA_SCREEN}</td><td>The screen name reported to analytics</td></tr>
 * </table>
 */
public class URLDisplayActivity extends AppCompatActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fade in and out replace the default activity transition on entry; onPause applies the
        // same pair when leaving.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(R.layout.activity_display_url);
        ThemeColors.applyThemeTo(getWindow().getDecorView());
        StatusBarUtils.setStatusBarColor(this, ThemeColors.getPrimaryDarkColor());

        Intent intent = getIntent();
        String url = intent.getStringExtra("com.ironsource.appmanager.EXTRA_URL");
        String label = intent.getStringExtra("com.ironsource.appmanager.EXTRA_ACTIVITY_LABEL");
        // With an empty or missing URL, the layout is shown but no toolbar, title or page is set
        // up.
        if (!TextUtils.isEmpty(url)) {
            // An empty label keeps the activity's default title.
            if (!TextUtils.isEmpty(label)) setTitle(label);

            setSupportActionBar(findViewById(R.id.activityURLDisplay_toolbar));
            ActionBar actionBar = getSupportActionBar();
            // getSupportActionBar can return null, so the up-button setup is guarded.
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }

            // load the webview
            WebView webView = findViewById(R.id.activityURLDisplay_webView);
            WebSettings webSettings = webView.getSettings();
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setJavaScriptEnabled(true);
            View progressBar = findViewById(R.id.activityURLDisplay_progressBar);
            webView.setWebChromeClient(new ProgressChromeClient(this, progressBar));
            // Setting any WebViewClient makes link clicks load inside this web view rather than
            // being handed to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // report the screen name (if the caller supplies one)
        String screenName = getIntent().getStringExtra("com.ironsource.appmanager.EXTRA_SCREEN");
        if (!TextUtils.isEmpty(screenName)) {
            screenName = MessageFormat.format("URL display activity - {0}", screenName);
            AnalyticsDispatcher.getInstance().onScreen(screenName, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled;

        switch (item.getItemId()) {
            // The toolbar's up arrow arrives as android.R.id.home and just finishes the activity
            // instead of navigating to a parent.
            case android.R.id.home:
                finish();
                isHandled = true;
                break;

            default:
                // Any other item falls back to the default handling and its result.
                isHandled = super.onOptionsItemSelected(item);
                break;
        }

        return isHandled;
    }
}
