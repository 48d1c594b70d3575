/*
 * Supplies shared networking pieces: one lazily created OkHttp client with 20-second connect and
 * read timeouts, and Retrofit adapter builders bound to a given endpoint and client, with full
 * request logging when library debug logging is on.
 */
package com.ironsource.apeapi.api;

import com.ironsource.apeapi.internal.log.APELogManager;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.RestAdapter.LogLevel;
import retrofit.client.Client;

public class ApiClientFactory {

	private static OkHttpClient httpClient;
	
	static RestAdapter.Builder newRestAdapterBuilder(String endpoint, Client client) {
		final RestAdapter.Builder builder = new RestAdapter.Builder()
			.setEndpoint(endpoint)
			.setClient(client);
		
		if(APELogManager.debugEnabled){
			builder.setLogLevel(LogLevel.FULL);
		}
		
		return builder;
	}
	
	public static OkHttpClient getHttpClient() {
		// The first call creates the client, and later calls return that same instance, so every
		// caller shares its timeouts.
		if (httpClient == null) {
			createHttpClient();
		}
		
		return httpClient;
	}

	private static void createHttpClient() {
        httpClient = new OkHttpClient();
        httpClient.setConnectTimeout(20000L, TimeUnit.MILLISECONDS);
        httpClient.setReadTimeout(20000L, TimeUnit.MILLISECONDS);
	}

}
