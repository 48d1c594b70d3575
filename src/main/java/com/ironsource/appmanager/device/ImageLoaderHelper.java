/*
 * Static wrappers around Universal Image Loader's singleton. The display methods bind a URL to an
 * ImageView asynchronously, the loadBitmap methods return a bitmap on the calling thread, and the
 * prefetch methods only fill the caches. Every overload without explicit options builds fresh
 * defaults from getOptionsBuilder. The sized variants pass their dimensions through toSize, which
 * turns a zero or negative side into UNSPECIFIED_SIDE.
 */
package com.ironsource.appmanager.device;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Static entry points to the image loader, which MainApplication initialises. Images are cached in
 * memory and on disk.
 */
public class ImageLoaderHelper {

    /**
     * Stands for a side the caller leaves open (0 or less): large enough that the other side
     * decides the scale.
     */
    private static final int UNSPECIFIED_SIDE = 4096;

    /**
     * Returns a new builder on each call, so a caller can add placeholders or other options
     * without changing the defaults other calls get.
     */
    public static DisplayImageOptions.Builder getOptionsBuilder() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
    }

    public static void display(String url, ImageView view) {
        displayWithOptions(url, view, getOptionsBuilder().build());
    }

    public static void displayWithOptions(String url, ImageView view, DisplayImageOptions options) {
        displayWithOptionsAndListener(url, view, options, null);
    }

    public static void displayWithOptionsAndListener(String url, ImageView view, DisplayImageOptions options,
                                                     ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, view, options, listener);
    }

    public static void displaySized(String url, ImageView view, int width, int height) {
        displaySizedWithOptions(url, view, width, height, getOptionsBuilder().build(), null);
    }

    public static void displaySizedWithOptions(String url, ImageView view, int width, int height,
                                               DisplayImageOptions options, ImageLoadingListener listener) {
        // Wrapping the view in ImageViewAware lets the target size be passed explicitly instead of
        // being taken from the view; the trailing null means no progress listener.
        ImageLoader.getInstance().displayImage(url, new ImageViewAware(view), options, toSize(width, height),
                listener, null);
    }

    /**
     * Loads on the calling thread, which must not be the main thread. Returns null on failure.
     */
    public static Bitmap loadBitmap(String url) {
        // The default options apply here too, so a synchronous load also reads and fills the
        // memory and disk caches.
        return ImageLoader.getInstance().loadImageSync(url, getOptionsBuilder().build());
    }

    /**
     * Loads on the calling thread, which must not be the main thread. Returns null on failure.
     */
    public static Bitmap loadBitmapSized(String url, int width, int height) {
        return ImageLoader.getInstance().loadImageSync(url, toSize(width, height), getOptionsBuilder().build());
    }

    public static void prefetch(String url) {
        // A listener that ignores every event is passed because nothing uses the result here; the
        // load only warms the memory and disk caches.
        prefetchWithOptions(url, getOptionsBuilder().build(), new NoOpImageListener());
    }

    public static void prefetchSized(String url, int width, int height) {
        ImageLoader.getInstance().loadImage(url, toSize(width, height), getOptionsBuilder().build(),
                new NoOpImageListener());
    }

    public static void prefetchWithOptions(String url, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(url, options, listener);
    }

    private static ImageSize toSize(int width, int height) {
        // Example: toSize(200, 0) gives 200x4096, so only the width limits decoding; toSize(0, -1)
        // gives 4096x4096.
        return new ImageSize(width > 0 ? width : UNSPECIFIED_SIDE, height > 0 ? height : UNSPECIFIED_SIDE);
    }
}
