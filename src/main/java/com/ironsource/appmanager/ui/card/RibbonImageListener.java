/*
 * Mirrors a card's ribbon image horizontally once it has loaded, when the ribbon's resources
 * report a right-to-left layout direction.
 */
package com.ironsource.appmanager.ui.card;

import android.graphics.Bitmap;
import android.view.View;

import com.ironsource.appmanager.device.NoOpImageListener;

class RibbonImageListener extends NoOpImageListener {
    final RibbonCard card;

    RibbonImageListener(RibbonCard card) {
        this.card = card;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);

        // A 180 degree turn about the Y axis flips the image left to right. The direction comes
        // from the resource configuration at load time.
        int layoutDirection = card.ribbonView.getResources().getConfiguration().getLayoutDirection();
        if (layoutDirection == android.util.LayoutDirection.RTL) {
            card.ribbonView.setRotationY(180f);
        }
    }

}
