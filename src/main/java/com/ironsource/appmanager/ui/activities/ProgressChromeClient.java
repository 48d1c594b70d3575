/*
 * Mirrors a WebView's load progress into a view. It sets the progress value only when that view is
 * a ProgressBar, but shows or hides the view for any view type.
 */
package com.ironsource.appmanager.ui.activities;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

class ProgressChromeClient extends WebChromeClient {
    final View progressBar;

    ProgressChromeClient(final URLDisplayActivity activity, final View progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(final WebView view, final int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The bar shows while the page loads and hides once it is complete.
        if (progressBar instanceof ProgressBar) {
            ((ProgressBar) progressBar).setProgress(newProgress);
        }
        // WebView progress runs from 0 to 100, so only 100 hides the view; at 99 it still shows.
        progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }
}
