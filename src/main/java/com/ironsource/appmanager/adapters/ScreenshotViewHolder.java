/*
 * Loads one screenshot into its ImageView. Each load first shows the placeholder with a minimum
 * width, then asks ImageLoaderHelper for the URL at the shared screenshot height with a fade-in
 * displayer. It passes a ScreenshotLoadListener that clears the minimum width when loading
 * completes.
 */
package com.ironsource.appmanager.adapters;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.device.DisplayUtils;
import com.ironsource.appmanager.device.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

class ScreenshotViewHolder extends RecyclerView.ViewHolder {

    ImageView imageView;

    public ScreenshotViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.screenshot_imageIV);
    }

    public void loadScreenshot(String url, Drawable placeholder) {
        imageView.setImageDrawable(placeholder);
        // Keeps an empty item at least 100dp wide while loading, on every bind.
        // ScreenshotLoadListener clears this minimum once the bitmap arrives.
        imageView.setMinimumWidth((int) DisplayUtils.dpToPixels(MainApplication.getInstance(), 100));

        // A fresh builder is taken on every load, so the displayer set below applies to this
        // request only.
        DisplayImageOptions.Builder optionsBuilder = ImageLoaderHelper.getOptionsBuilder();
        // A 500 ms fade; Universal Image Loader reads the three flags as animate-from-network,
        // from-disk and from-memory, so images served from the memory cache appear without fading.
        optionsBuilder.displayer(new FadeInBitmapDisplayer(500, true, true, false));

        DisplayImageOptions options = optionsBuilder.build();

        // A new listener holding this holder is made for each load, so it clears the width on this
        // holder's image view when that load finishes.
        ImageLoaderHelper.displaySizedWithOptions(url,
                imageView,
                -1,
                ScreenshotAdapter.getScreenshotHeight(),
                options,
                new ScreenshotLoadListener(this));
    }

}
