/*
 * Loads an app icon into a card at a fixed pixel size with a fade-in, and reports failed loads
 * through IconLoadListener. onViewReady finds the ImageView that onOobeResult uses. onOobeResult
 * also plays a short shrink-and-return pulse when cached data is shown with animation requested.
 * Size, duration and loader options are fixed in the constructor for the card's lifetime.
 */
package com.ironsource.appmanager.ui.card;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.device.ImageLoaderHelper;
import com.ironsource.appmanager.device.NoOpImageListener;
import com.ironsource.appmanager.callbacks.OobeViewCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * The icon component within an app card
 *
 * @see com.ironsource.appmanager.ui.views.SelectableAppView
 */
public class IconCard implements OobeViewCallback {

    private ImageView iconView;

    private final int iconSize;

    private final int animationDuration;

    private final DisplayImageOptions imageOptions;

    /**
     * Holds the listener for the latest bind. Each onOobeResult replaces it with one that carries
     * that call's product, so failure reports name the app being shown.
     */
    private NoOpImageListener loadListener;

    /**
     * The icon size is read as a float dimension and truncated to whole pixels, so 47.9 becomes
     * 47. The fade-in and the pulse share one duration, read from an integer resource.
     */
    public IconCard() {
        Context appContext = MainApplication.getAppContext();
        iconSize = (int) appContext.getResources().getDimension(R.dimen.appIconSizeForDownload);
        animationDuration = appContext.getResources().getInteger(R.integer.selectableAppView_animationDuration);
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(animationDuration,
                        true, false, false))
                .build();
    }

    @Override
    public void onViewReady(@NonNull View view) {
        iconView = view.findViewById(R.id.selectableApp_iconIV);
    }

    @Override
    public void onOobeResult(@NonNull final ProductInfo appInfo, boolean animate, boolean isCache) {
        loadListener = new IconLoadListener(this, appInfo);

        // Clearing the bitmap first keeps a reused view from showing an earlier app's icon while
        // the new one loads.
        iconView.setImageBitmap(null);
        ImageLoaderHelper.displaySizedWithOptions(
                appInfo.getAssetSet().getIcon(),
                iconView,
                iconSize, iconSize,
                imageOptions, loadListener);

        // Runs only when both flags are true. scaleX and scaleY then go from 1.0 to 0.9 and back
        // together, within animationDuration milliseconds.
        if (isCache && animate) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(iconView, "scaleX", 1.0f, 0.9f, 1.0f),
                    ObjectAnimator.ofFloat(iconView, "scaleY", 1.0f, 0.9f, 1.0f));
            animatorSet.setDuration(animationDuration).start();
        }
    }

    @Override
    public void onComplete() {
        // noop
    }
}
