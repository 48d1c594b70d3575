package com.ironsource.apeapi.api;

import com.google.gson.JsonElement;
import com.ironsource.apeapi.model.ProductFeed;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.EncodedPath;
import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * The API server's calls: remote config at /config, a product feed at the path the feed URL names.
 */
interface APEAPIService {

	@GET("/config")
	void getConfig(@QueryMap Map<String, String> params, @Query("key") String appKey, Callback<JsonElement> callback);

	@GET("/{feed}")
	void getFeed(@EncodedPath("feed") String feedId, @Query("cd") String clientDescriptor, @Query("key") String key,
			@QueryMap Map<String, String> params, Callback<ProductFeed> callback);
}
