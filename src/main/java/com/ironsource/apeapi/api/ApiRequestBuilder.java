/*
 * Collects the values ApiSettings is built from: context, base URL, app key, device and user ids,
 * plus an optional cache lifetime, result listener and debug flag, with each setter returning the
 * builder so calls can be chained.
 */
package com.ironsource.apeapi.api;

import android.content.Context;

import com.ironsource.apeapi.internal.log.AndroidLogger;

import java.util.concurrent.TimeUnit;

public class ApiRequestBuilder {
	ResultListener logger;
	String baseUrl;
	String appKey;
	String deviceId;
	String userId;
	long cacheTtlMillis;
	Context context;
	boolean debug;

	public ApiRequestBuilder(Context context, 
			String baseUrl, 
			String appKey,
			String deviceId,
			String userId) {
		// Keeps the application context rather than the one passed in, so the settings hold no
		// reference to a shorter-lived context.
		this.context = context.getApplicationContext();
		this.logger = new AndroidLogger();
		this.debug = false;
		this.baseUrl = baseUrl;
		this.appKey = appKey;
		this.deviceId = deviceId;
		this.userId = userId;
		// The default cache lifetime is three hours, which is 10,800,000 ms, unless setCacheTtl
		// replaces it.
		this.cacheTtlMillis = TimeUnit.HOURS.toMillis(3);
	}

	public ApiRequestBuilder setCacheTtl(long cacheTtlMillis) {
		this.cacheTtlMillis = cacheTtlMillis;
		return this;
	}

	public ApiRequestBuilder setLogger(ResultListener resultListener) {
		this.logger = resultListener;
		return this;
	}

	public ApiRequestBuilder setDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	public ApiSettings build() {
		return new ApiSettings(this);
	}
}
