/*
 * Serves as the ribbon images' loader pre-processor. It resizes each bitmap's width and height
 * through DisplayUtils.scaleToDensity, passing the fixed value 480, without filtering.
 */
package com.ironsource.appmanager.ui.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.ironsource.appmanager.device.DisplayUtils;
import com.ironsource.appmanager.logging.Logger;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

final class RibbonBitmapProcessor implements BitmapProcessor {

    final Context context;

    RibbonBitmapProcessor(Context context) {
        this.context = context;
    }

    @Override
    public Bitmap process(@NonNull Bitmap source) {
        final int reliableDensity = 480;
        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(source,
                DisplayUtils.scaleToDensity(context, source.getWidth(), reliableDensity),
                DisplayUtils.scaleToDensity(context, source.getHeight(), reliableDensity),
                false);

        // createScaledBitmap may return the source itself when no resize is needed. The source is
        // recycled only when a new bitmap was made, because recycling the returned bitmap would
        // leave nothing to display.
        if (scaledBitmap != source) {
            source.recycle();
        } else {
            Logger.verbose("source bitmap equals scaledBitmap");
        }

        return scaledBitmap;
    }
}
