/*
 * Gson model of a feed response: a list of app units plus a string property map. A property lookup
 * falls back to the default when the map is missing or the value is null or empty. If the JSON has
 * no feed list, an empty one is created on first access.
 */
package com.ironsource.apeapi.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ironsource.apeapi.internal.log.APELogManager;
import com.ironsource.apeapi.internal.log.APELogManager.ELogScope;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Encapsulates feed related data including a list of {@link AppUnit} objects 
 * and feed properties
 */
public class ProductFeed implements Serializable {

	@SerializedName("feeds")
	private List<AppUnit> feeds;

	@SerializedName("properties")
	private Map<String, String> properties;

	public String getPropertyOrDefault(String propertyName, String defaultValue) {
		final Map<String, String> feedProperties = this.getProperties();

		if (feedProperties == null) {
			final String errorMessage = "product feed properties is null. returning default value.";
			APELogManager.debug(errorMessage, ELogScope.LIB_DEVELOPER);
		} else {
			final String feedPropertyValue = feedProperties.get(propertyName);
			// TextUtils.isEmpty treats a missing key and an empty string the same way, so both
			// return defaultValue.
			if (TextUtils.isEmpty(feedPropertyValue)) {
				final String errorMessage = "did not found product feed property " + propertyName + ". using instead the default value";
				APELogManager.debug(errorMessage, ELogScope.LIB_DEVELOPER);
			} else {
				return feedPropertyValue;
			}
		}

		return defaultValue;
	}

	public Map<String, String> getProperties(){
		return this.properties;
	}

	public List<AppUnit> getFeeds() {
		// Lazy creation lets FeedManager iterate and call removeAll without null checks. The
		// returned list is the live field, so any edit to it changes this feed.
		if (this.feeds == null){
			this.feeds = new ArrayList<AppUnit>();
		}
		return this.feeds;
	}
}
