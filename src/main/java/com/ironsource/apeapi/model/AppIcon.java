package com.ironsource.apeapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One media asset of a product. The type is one of "icon", "screenshot", "banner", "coverImg" or
 * "ribbon"; a ribbon also carries its asset id, frame color and value.
 */
public class AppIcon implements Serializable {
	@SerializedName("type")
	private String type;

	@SerializedName("url")
	private String url;

	@SerializedName("id")
	private String id;

	@SerializedName("color")
	private String color;

	@SerializedName("value")
	private String value;

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * The image of the asset, the same address as {@link #getUrl()}.
	 */
	public String getImageUrl() {
		return url;
	}

	public String getId() {
		return id;
	}

	public String getColor() {
		return color;
	}

	public String getValue() {
		return value;
	}
}
