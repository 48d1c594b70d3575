package com.ironsource.apeapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One delivery entry of a product's metadata: its install type ("apk" or "play") and store data.
 */
public class DetailEntry implements Serializable {
	@SerializedName("source")
	private String source;

	@SerializedName("meta")
	private DetailMeta meta;

	public String getSource() {
		return source;
	}

	public DetailMeta getMeta() {
		return meta;
	}
}
