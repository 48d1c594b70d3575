package com.ironsource.apeapi.model;

import java.io.Serializable;

/**
 * An app whose launcher shortcut is placed: its title, icon, package, offer and feed.
 */
public class AppItem implements Serializable {
	private final String packageName;
	private final String title;
	private final String iconUrl;
	private final String offerId;
	private final String feedId;

	public AppItem(String packageName, String title, String iconUrl, String offerId, String feedId) {
		this.packageName = packageName;
		this.title = title;
		this.iconUrl = iconUrl;
		this.offerId = offerId;
		this.feedId = feedId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getTitle() {
		return title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getOfferId() {
		return offerId;
	}

	public String getFeedId() {
		return feedId;
	}
}
