package com.ironsource.appmanager.app;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.config.ConfigKeys;
import com.ironsource.appmanager.device.ThemeColors;
import com.ironsource.appmanager.logging.Logger;

import java.text.MessageFormat;

public abstract class OobeViewHelper {

    /**
     * Returns the theme's primary color; {@code key} is ignored.
     */
    @SuppressWarnings("unused")
    public static int getDefaultColor(String key) {
        return ThemeColors.getPrimaryColor();
    }


    @SuppressWarnings("unused")
    public static void setButtonTextColor(View v, int color) {
        // Any other view is left unchanged. The mismatch is logged, not thrown.
        if (v instanceof Button) {
            ((Button) v).setTextColor(color);
        }
        else {
            Logger.logException(new IllegalArgumentException("view is not of type Button. Could not set text color"));
       }
    }


    /** Shows the continue disclaimer with a clickable terms link, hiding {@code termsButton}. */
    @SuppressWarnings("unused")
    public static void setupDisclaimer(View v, View termsButton, View disclaimerTV,
                                       View dismissTermsClicksLayer,
                                       ClickableSpan termsClickableSpan) {
        // v must contain a TextView with this id; any other view type throws ClassCastException.
        final TextView contDisclaimerTV = v.findViewById(R.id.intro_continueButtonDisclaimerTV);

        Resources r = MainApplication.getInstance().getResources();

        String termsString = r.getString(R.string.intro_termsButton);
        String continueString = r.getString(R.string.common_continue);
        String clickTerms = r.getString(R.string.intro_disclaimer);

        // The disclaimer message is formatted with continueString and termsString;
        // the terms part is located by searching for termsString in the result.

        String continueTermsString = MessageFormat.format(clickTerms, continueString, termsString);
        // Only the first occurrence of termsString becomes clickable. Example: "{0} to accept our
        // {1}" with "Continue" and "Terms" gives "Continue to accept our Terms", so the span
        // covers 23 to 28.
        final int termPosition = continueTermsString.indexOf(termsString);
        if (termPosition!=-1) {
            // The terms button is hidden only when the link can be placed. Otherwise it keeps its
            // visibility.
            termsButton.setVisibility(View.GONE);

            final SpannableString spannable = new SpannableString(continueTermsString);
            spannable.setSpan(termsClickableSpan,
                    termPosition,
                    termPosition+termsString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            contDisclaimerTV.setText(spannable);
            // Without LinkMovementMethod the ClickableSpan receives no clicks.
            contDisclaimerTV.setMovementMethod(LinkMovementMethod.getInstance());
            // Keeps the pressed link from drawing a colored highlight.
            contDisclaimerTV.setHighlightColor(Color.TRANSPARENT);
        }
        else {
            // On this path the disclaimer text is left unset.
            Logger.logException(new IllegalStateException(MessageFormat.format(
                    "could not find the position of -{0}- in -{1}-", termsString,
                    continueTermsString)));
        }
    }

    @SuppressWarnings("unused")
    public static boolean isContinueEnabled() {
        // Unboxed on return, so getBoolean must not return null for this key.
        return APEAPIManager.INSTANCE.getTrackingManager().getBoolean(ConfigKeys.CONTINUE_ENABLED);
    }
    /**
     * Determines whether a certain feature from the Oobe flow is enabled.
     *
     * @param featureTag A tag defining the feature name.
     *
     * @return false for "app drawer", otherwise the configured value.
     */
    @SuppressWarnings("unused")
    public static boolean isFlowFeatureEnabled(String featureTag) {
        // "app drawer" is always false without reading config. Every other tag shares the single
        // FLOW_FEATURE_ENABLED flag.
        if ("app drawer".equals(featureTag)) return false;
        return APEAPIManager.INSTANCE.getTrackingManager().getBoolean(ConfigKeys.FLOW_FEATURE_ENABLED).booleanValue();
    }

    /**
     * Binds a behavior to the "close" button.
     *
     * @param v the control that will represent the close button.
     * @param activity the bound activity that invokes the close action.
     */
    @SuppressWarnings("unused")
    public static void bindCloseClick(View v, Activity activity) {
        // Replaces any click listener already set on v.
        v.setOnClickListener(new BackNavigationClickListener(activity));
    }
}
