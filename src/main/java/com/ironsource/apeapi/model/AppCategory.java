package com.ironsource.apeapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The store category of a product, parsed from the product's "category" object.
 */
public class AppCategory implements Serializable {
	@SerializedName("name")
	private String name;

	public String getName() {
		return name;
	}
}
