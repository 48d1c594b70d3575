/*
 * Listens for one feed request result and unregisters itself on the first load or error. A fresh
 * network load prefetches the feed images and calls onFeedDownloaded on the helper, and either
 * outcome is then passed to the optional callback.
 */
package com.ironsource.appmanager.postoobe;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.api.ApiRequest;
import com.ironsource.apeapi.api.FeedListener;
import com.ironsource.apeapi.internal.callback.ApeApiConfigMap;

class PostOOBEApiCallback extends FeedListener {
    final DefaultPostOOBEFlowHelper helper;
    final ApeApiConfigMap callback;

    PostOOBEApiCallback(DefaultPostOOBEFlowHelper helper, ApeApiConfigMap callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onFeedLoaded(ApiRequest apiRequest) {
        // Removed before any other work, so a later feed result does not reach this listener
        // again.
        APEAPIManager.INSTANCE.getFeedManager().removeListener(this);
        // Cached responses skip image prefetch and state changes, but the caller's callback is still
        // notified.
        if (!apiRequest.isFromCache()) {
            helper.prefetchFeedImages(apiRequest.getFeeds());
            helper.onFeedDownloaded();
        }
        if (callback != null) {
            callback.onSuccess(apiRequest);
        }
    }

    @Override
    public void onFeedError(String message) {
        APEAPIManager.INSTANCE.getFeedManager().removeListener(this);
        if (callback != null) {
            callback.onError(message);
        }
    }
}
