/*
 * Resolves the device's default locale against the supported-locales resource, reading the array
 * again on every call; isSupported is just a non-null check on that lookup.
 */
package com.ironsource.appmanager.config;

import android.net.Uri;

import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.app.MainApplication;

import java.util.Locale;

/**
 * The locales the flow supports, from R.array.supported_locales: each entry a locale ("en" or
 * "en_US"), optionally followed by "|" and the terms URL for it.
 */
public class LocaleSupport {

    /**
     * The entry for the current locale, an exact match before a language match; null when the
     * locale is not supported.
     */
    public static LocaleConfig getCurrentConfig() {
        Locale current = Locale.getDefault();
        LocaleConfig languageMatch = null;
        for (String entry : MainApplication.getAppContext().getResources().getStringArray(R.array.supported_locales)) {
            // The limit of 2 splits at the first "|" only, so any later "|" stays in parts[1]:
            // "fr|x|y" gives "fr" and "x|y".
            String[] parts = entry.split("\\|", 2);
            LocaleConfig config = new LocaleConfig(parts[0], parts.length > 1 ? Uri.parse(parts[1]) : null);
            if (config.getLocale().equals(current.toString())) {
                return config;
            }
            // On a device in en_US, an "en_US" entry returns at once, while an "en" entry is only
            // remembered; when several entries match the language, the last one wins.
            if (config.getLocale().equals(current.getLanguage())) {
                languageMatch = config;
            }
        }
        return languageMatch;
    }

    public static boolean isSupported() {
        return getCurrentConfig() != null;
    }
}
