/*
 * Shows an app's rating with one decimal in the card, or hides it when the rating is zero.
 */
package com.ironsource.appmanager.ui.card;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.callbacks.OobeViewCallback;

import java.util.Locale;

/**
 * The rating component within an app card
 *
 * @see com.ironsource.appmanager.ui.views.SelectableAppView
 */
public class RatingCard implements OobeViewCallback {

    private TextView ratingView;

    public RatingCard() {
        // noop
    }

    @Override
    public void onViewReady(@NonNull View view) {
        ratingView = view.findViewById(R.id.selectableApp_RatingTV);
    }

    @Override
    public void onOobeResult(@NonNull ProductInfo appInfo, boolean animate, boolean isCache) {
        // Zero is the only value treated as no rating, and INVISIBLE keeps the label's space. The
        // format uses the default locale, so 3.46 shows as "3.5", or as "3,5" where a comma is the
        // decimal separator.
        if (appInfo.getRating() != 0.0f) {
            ratingView.setVisibility(View.VISIBLE);
            ratingView.setText(String.format(Locale.getDefault(), "%.1f", appInfo.getRating()));
        } else {
            ratingView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onComplete() {
        // noop
    }
}
