/*
 * Image-load callback for a screenshot holder: once the bitmap has loaded it lifts the 100dp
 * minimum width the holder set, so the item can shrink to the image's own width.
 */
package com.ironsource.appmanager.adapters;

import android.graphics.Bitmap;
import android.view.View;

import com.ironsource.appmanager.device.NoOpImageListener;

class ScreenshotLoadListener extends NoOpImageListener {

    final ScreenshotViewHolder holder;

    ScreenshotLoadListener(ScreenshotViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        holder.imageView.setMinimumWidth(0);
    }
}
