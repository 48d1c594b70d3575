package com.ironsource.apeapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One unit (page) of a product feed: its texts, icon, properties and apps. The apps list is declared
 * as List&lt;ProductInfo&gt; so that the feed's Gson reads it through ProductListDeserializer.
 */
public class AppUnit implements Serializable {
	@SerializedName("id")
	private String id;

	@SerializedName("name")
	private String name;

	@SerializedName("title")
	private String title;

	@SerializedName("description")
	private String description;

	@SerializedName("iconUrl")
	private String iconUrl;

	@SerializedName("apps")
	private List<ProductInfo> apps;

	@SerializedName("properties")
	private Map<String, String> properties;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	/**
	 * Never null; callers filter this list in place.
	 */
	public List<ProductInfo> getApps() {
		if (apps == null) {
			apps = new ArrayList<ProductInfo>();
		}
		return apps;
	}

	/**
	 * Never null; callers add entries to it.
	 */
	public Map<String, String> getProperties() {
		if (properties == null) {
			properties = new HashMap<String, String>();
		}
		return properties;
	}
}
