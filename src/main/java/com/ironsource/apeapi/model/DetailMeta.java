package com.ironsource.apeapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Store data of a delivery entry. getAppVersion holds the impression URL and getAppPlatform the
 * delivery URL.
 */
public class DetailMeta implements Serializable {
	@SerializedName("storeId")
	private String storeId;

	@SerializedName("storeName")
	private String storeName;

	@SerializedName("storeUrl")
	private String storeUrl;

	@SerializedName("impressionUrl")
	private String appVersion;

	@SerializedName("deliveryUrl")
	private String appPlatform;

	@SerializedName("permissions")
	private String[] permissions;

	@SerializedName("sizeBytes")
	private long sizeBytes;

	@SerializedName("updatedAt")
	private long updatedAt;

	public String getStoreId() {
		return storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getStoreUrl() {
		return storeUrl;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getAppPlatform() {
		return appPlatform;
	}

	public String[] getPermissions() {
		return permissions;
	}

	public long getSizeBytes() {
		return sizeBytes;
	}

	public long getUpdatedAt() {
		return updatedAt;
	}
}
