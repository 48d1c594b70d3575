package com.ironsource.apeapi.api;

import android.content.Context;

/**
 * The library settings made by {@link ApiRequestBuilder#build()}, read by APEAPIManager.init.
 */
public class ApiSettings {
	private final Context context;
	private final String baseUrl;
	private final String appKey;
	private final String deviceId;
	private final String userId;
	private final long cacheTtl;
	private final boolean debugLogEnabled;
	private final ResultListener resultListener;

	ApiSettings(ApiRequestBuilder builder) {
		this.context = builder.context;
		this.baseUrl = builder.baseUrl;
		this.appKey = builder.appKey;
		this.deviceId = builder.deviceId;
		this.userId = builder.userId;
		this.cacheTtl = builder.cacheTtlMillis;
		this.debugLogEnabled = builder.debug;
		this.resultListener = builder.logger;
	}

	public Context getContext() {
		return context;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getUserId() {
		return userId;
	}

	public long getCacheTtl() {
		return cacheTtl;
	}

	public boolean isDebugLogEnabled() {
		return debugLogEnabled;
	}

	/**
	 * Library logging is always on; the builder has no switch for it.
	 */
	public boolean isEnabled() {
		return true;
	}

	public ResultListener getResultListener() {
		return resultListener;
	}
}
