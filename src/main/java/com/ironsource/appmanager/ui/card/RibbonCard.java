/*
 * Draws an optional ribbon image and a tinted frame on a card from the product's ribbon asset.
 * onViewReady finds both views. onOobeResult shows, tints or hides them and starts the ribbon
 * load, whose completion lets RibbonImageListener mirror it for right-to-left layouts. Cached
 * results leave both views as the last non-cached bind set them.
 */
package com.ironsource.appmanager.ui.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ironsource.apeapi.model.AppIcon;
import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.device.ImageLoaderHelper;
import com.ironsource.appmanager.device.NoOpImageListener;
import com.ironsource.appmanager.callbacks.OobeViewCallback;
import com.ironsource.appmanager.logging.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * The ribbon component within an app card
 *
 * @see com.ironsource.appmanager.ui.views.SelectableAppView
 */
public class RibbonCard implements OobeViewCallback {

    private final DisplayImageOptions imageOptions = createImageOptions();
    /**
     * Package-visible so RibbonImageListener can reach it after a load.
     */
    ImageView ribbonView;
    private View frameView;
    /**
     * Created once per card and reused for every load, since it holds only this card and no
     * product data.
     */
    private NoOpImageListener loadListener = new RibbonImageListener(this);


    public RibbonCard() {
        // noop
    }

    @Override
    public void onViewReady(@NonNull View view) {
        frameView = view.findViewById(R.id.selectableApp_cardFrame);
        ribbonView = view.findViewById(R.id.selectableApp_cardRibbonIV);
    }

    @Override
    public void onOobeResult(@NonNull ProductInfo appInfo, boolean animate, boolean isCache) {
        if (!isCache) {
            final AppIcon ribbon = appInfo.getAssetSet().getRibbon();
            if (ribbon != null) {
                // With a color, the frame is shown and its drawable is tinted using MULTIPLY. A
                // missing or empty color hides the frame, but the ribbon is still shown.
                if (!TextUtils.isEmpty(ribbon.getColor())) {
                    try {
                        int frameColor = Color.parseColor(ribbon.getColor());
                        frameView.setVisibility(View.VISIBLE);
                        Drawable frame = ResourcesCompat.getDrawable(frameView.getResources(), R.drawable.frame, null);
                        frame.setColorFilter(frameColor, PorterDuff.Mode.MULTIPLY);
                        frameView.setBackground(frame);
                    } catch (IllegalArgumentException | NullPointerException e) {
                        Logger.logException(e);
                        frameView.setVisibility(View.GONE);
                    }
                } else {
                    frameView.setVisibility(View.GONE);
                }
                ribbonView.setVisibility(View.VISIBLE);

                ImageLoaderHelper.displayWithOptionsAndListener(ribbon.getImageUrl(), ribbonView, imageOptions, loadListener);
            } else {
                frameView.setVisibility(View.GONE);
                ribbonView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onComplete() {
        // noop
    }

    /**
     * The ribbon options are built from the application context, so no card view is needed. The
     * fade uses the same duration resource as the icon and banner.
     */
    public static DisplayImageOptions createImageOptions() {
        final Context appContext = MainApplication.getAppContext();
        final int animationDuration = appContext.getResources().getInteger(R.integer.selectableAppView_animationDuration);
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .preProcessor(new RibbonBitmapProcessor(appContext))
                .displayer(new FadeInBitmapDisplayer(animationDuration,
                        true, false, false))
                .build();
    }
}
