/*
 * Performs one feed fetch once the request params are ready. onReady builds a Gson with the
 * product-list deserializer and the exclusion strategy, wraps the shared HTTP client in a caching
 * client keyed by the request tag, builds a Retrofit service on the manager's base URL and calls
 * getFeed, with FeedCallback receiving the result.
 */
package com.ironsource.apeapi.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ironsource.apeapi.api.request.RequestConfig;
import com.ironsource.apeapi.internal.callback.ReadyCallback;
import com.ironsource.apeapi.internal.network.CachingClient;
import com.ironsource.apeapi.internal.log.APELogManager;
import com.ironsource.apeapi.internal.log.APELogManager.ELogScope;
import com.ironsource.apeapi.model.json.ProductListDeserializer;

import java.lang.reflect.Type;
import java.util.Map;

import retrofit.converter.GsonConverter;

/**
 * Runs once params are ready. Each request builds its own Gson, caching client and Retrofit
 * service.
 */
class FeedRequest implements ReadyCallback<RequestParams> {
    final FeedManager feedManager;
    final RequestConfig config;
    final String requestTag;
    final String feedId;
    
    FeedRequest(FeedManager manager, RequestConfig config, String tag, String id){
    	this.feedManager = manager;
        this.config = config;
        this.requestTag = tag;
        this.feedId = id;
    }
    
	@Override
	public void onReady(RequestParams clientDescriptor) {
        // Query parameters come from the config; config.getParams() is also used below to build
        // the client descriptor string.
        Map<String, String> params = RequestParams.extractParams(config);
        // The type token ensures the custom deserializer is applied only to the type that
        // FeedTypeToken describes.
        Type feedTypeToken = new FeedTypeToken().getType();
        final ProductListDeserializer deserializer = new ProductListDeserializer();
        Gson gson = new GsonBuilder()
        	.registerTypeAdapter(feedTypeToken, deserializer)
        	.setExclusionStrategies(new FeedExclusionStrategy())
        	.create();
        
        // config.getTimeout() serves as the cache lifetime for this request's tag.
        long ttl = config.getTimeout();

        // Entries go into the manager's shared storage under requestTag, the same tag FeedManager
        // uses to detect a duplicate pending request.
        CachingClient cachingClient = new CachingClient(ApiClientFactory.getHttpClient(),
        	this.feedManager.feedCache,
            ttl,
			requestTag
		);

        String clientDescriptorString = clientDescriptor.toDescriptorString(config.getParams());
        APELogManager.debug("clientDescriptorString: " + clientDescriptorString, ELogScope.LIB_DEVELOPER);
        
        // request feed
        APEAPIService service = ApiClientFactory.newRestAdapterBuilder(this.feedManager.baseUrl, cachingClient)
            .setConverter(new GsonConverter(gson))
            .build()
            .create(APEAPIService.class);

        // The call is asynchronous; FeedCallback removes requestTag from pendingRequests on both
        // success and failure.
        service.getFeed(feedId,
			clientDescriptorString,
			this.feedManager.appKey,
			params,
			new FeedCallback(this)
		);
	}
}
