package com.ironsource.apeapi.model;

import java.util.Map;

/**
 * Builds the {@link OfferData} that installs one product; see ProductInfo.createRequestBuilder.
 */
public class ProductRequestBuilder {
	private final String packageName;
	private final String name;
	private final boolean preselect;
	private final String catalog;
	private final String iconUrl;
	private final String deliveryUrl;
	private final String storeUrl;
	private final String storeId;
	private final String storeName;
	private final String installType;
	private final Map<String, String> properties;
	private String ribbon;

	public ProductRequestBuilder(String packageName, String name, boolean preselect, String catalog, String iconUrl,
			String deliveryUrl, String storeUrl, String storeId, String storeName, String installType,
			Map<String, String> properties) {
		this.packageName = packageName;
		this.name = name;
		this.preselect = preselect;
		this.catalog = catalog;
		this.iconUrl = iconUrl;
		this.deliveryUrl = deliveryUrl;
		this.storeUrl = storeUrl;
		this.storeId = storeId;
		this.storeName = storeName;
		this.installType = installType;
		this.properties = properties;
	}

	public ProductRequestBuilder setRibbon(String ribbon) {
		this.ribbon = ribbon;
		return this;
	}

	public OfferData build() {
		return new OfferData(packageName, name, preselect, catalog, iconUrl, deliveryUrl, storeUrl, storeId, storeName,
				installType, properties, ribbon);
	}
}
