/*
 * Immutable pair of a locale string, as written in the supported-locales list, and its terms page;
 * termsUri is null when the entry gives no URL.
 */
package com.ironsource.appmanager.config;

import android.net.Uri;

/**
 * A supported locale and, where it has its own, the terms page for it.
 */
public class LocaleConfig {
    private final String locale;
    private final Uri termsUri;

    public LocaleConfig(String locale, Uri termsUri) {
        this.locale = locale;
        this.termsUri = termsUri;
    }

    public String getLocale() {
        return locale;
    }

    public Uri getTermsUri() {
        return termsUri;
    }
}
