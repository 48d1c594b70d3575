/*
 * Shows an app's banner image in a card through the shared image loader. It caches in memory and
 * on disk, fades the image in, and uses a placeholder drawable for empty or failed URLs.
 * onViewReady finds the ImageView that onOobeResult fills, so it must run first.
 */
package com.ironsource.appmanager.ui.card;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.device.ImageLoaderHelper;
import com.ironsource.appmanager.callbacks.OobeViewCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * The banner component within an app card
 *
 * @see com.ironsource.appmanager.ui.views.SelectableAppView
 */
public class BannerCard implements OobeViewCallback {

    private ImageView bannerView;
    /**
     * Built once in the constructor from the application context, with the fade length taken from
     * the selectableAppView_animationDuration resource.
     */
    private DisplayImageOptions imageOptions;

    public BannerCard() {
        final Context appContext = MainApplication.getAppContext();
        final int animationDuration = appContext.getResources().getInteger(R.integer.selectableAppView_animationDuration);
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.banner_placeholder)
                .showImageOnFail(R.drawable.banner_placeholder)
                .displayer(new FadeInBitmapDisplayer(animationDuration,
                        true, false, false))
                .build();
    }

    @Override
    public void onViewReady(@NonNull View view) {
        bannerView = view.findViewById(R.id.selectableApp_bannerIV);
    }

    @Override
    public void onOobeResult(@NonNull ProductInfo appInfo, boolean animate, boolean isCache) {
        String bannerUrl = appInfo.getAssetSet().getBanner();

        // For data not from cache, the placeholder replaces the old banner at once. For cached
        // data, the current image stays until the loader displays the new one.
        if (!isCache) {
            bannerView.setImageResource(R.drawable.banner_placeholder);
        }

        ImageLoaderHelper.displayWithOptions(bannerUrl, bannerView, imageOptions);
    }

    @Override
    public void onComplete() {
        // noop
    }
}
