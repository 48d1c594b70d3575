package com.ironsource.apeapi.model;

import java.util.Map;

/**
 * An offer to execute for one product, built by {@link ProductRequestBuilder}. It is also the
 * LeanAppData the APK queue takes; the offer id is the store id.
 */
public class OfferData extends LeanAppData {
	private final String catalog;
	private final String installType;
	private final String storeUrl;
	private final String storeName;
	private final String ribbon;
	private final Map<String, String> properties;

	OfferData(String packageName, String title, boolean preselect, String catalog, String iconUrl, String deliveryUrl,
			String storeUrl, String storeId, String storeName, String installType, Map<String, String> properties,
			String ribbon) {
		super(packageName, title, deliveryUrl, storeId, iconUrl, preselect, false);
		this.catalog = catalog;
		this.installType = installType;
		this.storeUrl = storeUrl;
		this.storeName = storeName;
		this.properties = properties;
		this.ribbon = ribbon;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getInstallType() {
		return installType;
	}

	public String getOfferId() {
		return getProductId();
	}

	public String getStoreUrl() {
		return storeUrl;
	}

	public Map<String, String> getProperties() {
		return properties;
	}
}
