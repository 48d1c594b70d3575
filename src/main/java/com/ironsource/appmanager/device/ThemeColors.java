/*
 * Supplies brand colours and logos to the UI. Colours come from resources through ContextCompat.
 * Logo URLs are read by config key from the API tracking manager, prefetched into the image
 * caches, and shown through ImageLoaderHelper. A bundled resource is shown when no URL is set or
 * the download fails. Every method uses the application context from MainApplication.
 */
package com.ironsource.appmanager.device;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.api.keys.StringKey;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.config.ConfigKeys;

/**
 * The brand theme: colours from resources, logos from the remote config's URLs with bundled
 * fallbacks.
 */
public class ThemeColors {

    public static int getPrimaryColor() {
        return color(R.color.colorPrimary);
    }

    public static int getPrimaryDarkColor() {
        return color(R.color.colorPrimaryDark);
    }

    public static int getAccentColor() {
        return color(R.color.colorAccent);
    }

    /**
     * The text colour of a screen's main button: the primary colour on the intro screen (a light
     * button), white elsewhere (a button tinted with the accent colour).
     */
    public static int resolveColor(String screen) {
        // Only a null screen selects the buttonText colour; any non-null screen name gets the
        // primary colour.
        return screen == null ? color(R.color.buttonText) : getPrimaryColor();
    }

    public static void applyThemeTo(View root) {
        root.setBackgroundColor(getPrimaryColor());
    }

    /**
     * A brandless build shows no brand logo.
     */
    public static boolean isBrandless() {
        return MainApplication.getAppContext().getResources().getBoolean(R.bool.theme_isBrandless);
    }

    /**
     * True when the remote config names brand logos to download.
     */
    public static boolean isRemoteThemeEnabled() {
        // Either key alone having a non-empty value is enough; both null or empty means no remote
        // theme.
        return !TextUtils.isEmpty(remoteValue(ConfigKeys.BRAND_LOGO_URL))
                || !TextUtils.isEmpty(remoteValue(ConfigKeys.BRAND_LOGO_SMALL));
    }

    public static void prefetchRemoteImages() {
        for (StringKey key : new StringKey[] {ConfigKeys.BRAND_LOGO_URL, ConfigKeys.BRAND_LOGO_SMALL}) {
            // Each key is checked on its own, so one missing URL does not stop the prefetch of the
            // other.
            if (!TextUtils.isEmpty(remoteValue(key))) {
                ImageLoaderHelper.prefetch(remoteValue(key));
            }
        }
    }

    /**
     * Shows the image at the URL the key names, with the brandless placeholder while it loads;
     * without a URL, or when it fails, the bundled fallback.
     */
    public static void loadRemoteImage(ImageView view, StringKey key, int fallbackRes, int brandlessPlaceholderRes) {
        String url = remoteValue(key);
        // With no URL the fallback is set at once and the image loader is never called.
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(fallbackRes);
        } else {
            // Built from getOptionsBuilder, so these options keep its memory and disk caching and
            // add the loading and failure images.
            ImageLoaderHelper.displayWithOptions(url, view, ImageLoaderHelper.getOptionsBuilder()
                    .showImageOnLoading(brandlessPlaceholderRes)
                    .showImageOnFail(fallbackRes)
                    .build());
        }
    }

    private static String remoteValue(StringKey key) {
        return APEAPIManager.INSTANCE.getTrackingManager().getString(key);
    }

    private static int color(int res) {
        // ContextCompat resolves the colour resource to an ARGB int on every API level.
        return ContextCompat.getColor(MainApplication.getAppContext(), res);
    }
}
