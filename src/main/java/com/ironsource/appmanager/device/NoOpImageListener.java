package com.ironsource.appmanager.device;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * An image loading listener that does nothing; subclasses override the events they need.
 */
public class NoOpImageListener extends SimpleImageLoadingListener {
}
