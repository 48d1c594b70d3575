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
    final RequestConfig request;
    final String requestTag;
    final String feedId;
    
    FeedRequest(FeedManager manager, RequestConfig descriptor, String tag, String id){
    	this.feedManager = manager;
        this.request = descriptor;
        this.requestTag = tag;
        this.feedId = id;
    }
    
	@Override
	public void onReady(RequestParams clientDescriptor) {
        Map<String, String> params = RequestParams.extractParams(request);
        // Registering the deserializer for this list type sends product arrays through
        // ProductListDeserializer, which decodes tokens and calls prepare.
        Type feedTypeToken = new FeedTypeToken(this).getType();
        final ProductListDeserializer deserializer = new ProductListDeserializer();
        Gson gson = new GsonBuilder()
        	.registerTypeAdapter(feedTypeToken, deserializer)
        	.setExclusionStrategies(new FeedExclusionStrategy(this))
        	.create();
        
        // request.getTimeout() serves as the cache lifetime for this request's tag.
        long ttl = request.getTimeout();

        // Responses are stored in feedCache under requestTag, so an identical request can be
        // answered from the cache.
        CachingClient cachingClient = new CachingClient(ApiClientFactory.getHttpClient(),
        	this.feedManager.feedCache,
            ttl,
			requestTag
		);

        String clientDescriptorString = clientDescriptor.toDescriptorString(request.getParams());
        APELogManager.debug("clientDescriptorString: " + clientDescriptorString, ELogScope.LIB_DEVELOPER);
        
        // request feed
        APEAPIService manager = ApiClientFactory.newRestAdapterBuilder(this.feedManager.baseUrl, cachingClient)
            .setConverter(new GsonConverter(gson))
            .build()
            .create(APEAPIService.class);

        // The result arrives in FeedCallback, which also clears this request's pending tag.
        manager.getFeed(feedId,
			clientDescriptorString,
			this.feedManager.appKey,
			params,
			new FeedCallback(this)
		);
	}
}
