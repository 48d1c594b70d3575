package com.ironsource.apeapi.model;

import java.io.Serializable;

/**
 * The app data the APK download queue keeps for one offer.
 */
public class LeanAppData implements Serializable {
	private final String packageName;
	private final String title;
	private final String deliveryUrl;
	private final String productId;
	private final String iconUrl;
	private final boolean preselected;
	private final boolean silent;

	public LeanAppData(String packageName, String title, String deliveryUrl, String productId, String iconUrl,
			boolean preselected, boolean silent) {
		this.packageName = packageName;
		this.title = title;
		this.deliveryUrl = deliveryUrl;
		this.productId = productId;
		this.iconUrl = iconUrl;
		this.preselected = preselected;
		this.silent = silent;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getTitle() {
		return title;
	}

	public String getDeliveryUrl() {
		return deliveryUrl;
	}

	public String getProductId() {
		return productId;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public boolean isPreselected() {
		return preselected;
	}

	public boolean isSilent() {
		return silent;
	}
}
