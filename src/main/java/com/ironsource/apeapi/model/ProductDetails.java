package com.ironsource.apeapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The decoded metadata token of a product: its package name, catalog source id and store entries.
 */
public class ProductDetails implements Serializable {
	@SerializedName("key")
	private String key;

	@SerializedName("sourceId")
	private int sourceId;

	@SerializedName("items")
	private ArrayList<DetailEntry> items;

	public String getKey() {
		return key;
	}

	public int getSourceId() {
		return sourceId;
	}

	public ArrayList<DetailEntry> getItems() {
		return items;
	}
}
