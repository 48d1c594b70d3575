/*
 * Handles the Retrofit outcome of one feed fetch. On success, the feed manager filters the feed,
 * each dropped app is logged with its reason, the cache marker header is checked, and the config's
 * validator judges the feed before the result goes to listeners whose id equals the config's type.
 * A null feed, a failed validation or a network failure sends an error message to those same
 * listeners instead. Both paths then remove the request tag from the manager's pending list, so
 * the same request can be fetched again.
 */
package com.ironsource.apeapi.api;

import com.ironsource.apeapi.internal.log.APELogManager;
import com.ironsource.apeapi.internal.log.APELogManager.ELogScope;
import com.ironsource.apeapi.model.FeedAppWrapper;
import com.ironsource.apeapi.model.ProductFeed;
import com.ironsource.apeapi.model.ProductInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

class FeedCallback implements Callback {
	final FeedRequest request;
	
	FeedCallback(FeedRequest request) {
		this.request = request;
	}
	
    @Override
    public void success(Object feedObject, Response response) {
    	// The cast assumes the converter produced a ProductFeed; any other type throws
    	// ClassCastException.
    	onFeedLoaded((ProductFeed)feedObject, response);
    }

    public void onFeedLoaded(ProductFeed feed, Response response) {
    	if (feed != null){
            List<FeedAppWrapper> droppedAppsList = new ArrayList<>();
			List<ProductInfo> appDataItems = new ArrayList<>();
			// processFeed edits the feed in place and fills both lists: apps dropped by filtering,
			// each with a reason, and preselected apps switched off by the preselect limit.
			request.feedManager.processFeed(feed, droppedAppsList, appDataItems, request.config);

            APELogManager.debug("droppedAppsList size =" + droppedAppsList.size(), ELogScope.LIB_DEVELOPER);
            for (FeedAppWrapper feedAppWrapper : droppedAppsList){
                ProductInfo app = feedAppWrapper.getProduct();
                final String message = feedAppWrapper.getReason();
                APELogManager.debug(app.getName() + " | " + message, ELogScope.LIB_DEVELOPER);
            }

    		List<Header> headers = response.getHeaders();
            // This relies on Header equality, so fromCache is true only when a header with exactly
            // this name and value is present.
            boolean fromCache = headers.contains(new Header("FAKE_CACHE_HEADER_KEY", "FAKE_CACHE_HEADER_VALUE"));
            APELogManager.debug("fetch feed success. fromCache:" + fromCache, ELogScope.LIB_DEVELOPER);
            ApiRequest apiRequest = new ApiRequest.Builder(feed, fromCache).setFeedItems(droppedAppsList).setAppDataItems(appDataItems).build();
            FeedValidation result = request.config.getFeedsValidator().validate(feed);

            boolean valid = result.isValid();
            APELogManager.debug("isValid: " + valid, ELogScope.LIB_DEVELOPER);
            if (valid) {
                for (FeedListener cb : request.feedManager.listeners) {
                    if (matchesListener(cb)) {
                        cb.onFeedLoaded(apiRequest);
                    }
                }
    		} else {
    			String errorMessage = result.getMessage();
    			notifyFailure(errorMessage);
    		}
    	} else {
			String errorMessage = "product feed is null";
    		notifyFailure(errorMessage);
    	}

        // Once the tag is removed, a later fetchFeed that builds the same tag is accepted instead
        // of being treated as already running.
        request.feedManager.pendingRequests.remove(request.requestTag);
    }
    
    @Override
    public void failure(RetrofitError retrofitError) {
    	String errorMessage = retrofitError.getMessage();
    	APELogManager.error("fetch feed error:" + errorMessage, ELogScope.LIB_DEVELOPER);
        notifyFailure(errorMessage);
        request.feedManager.pendingRequests.remove(request.requestTag);
    }
    
    private void notifyFailure(String message){
    	for (FeedListener cb : request.feedManager.listeners){
            if (matchesListener(cb)) {
            	cb.onFeedError(message);
            }
        }
    }
    
    private boolean matchesListener(FeedListener cb) {
        // registerListener(type, cb) stores type as the listener id, so only listeners registered
        // for this config's type are notified.
        return request.config.getType() == cb.getListenerId();
    }
}
