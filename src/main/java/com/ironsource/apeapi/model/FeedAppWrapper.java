package com.ironsource.apeapi.model;

import java.io.Serializable;

/**
 * A product dropped from a feed, with the reason it was dropped.
 */
public class FeedAppWrapper implements Serializable {
	private final ProductInfo product;
	private final String reason;

	public FeedAppWrapper(ProductInfo product, String reason) {
		this.product = product;
		this.reason = reason;
	}

	public ProductInfo getProduct() {
		return product;
	}

	public String getReason() {
		return reason;
	}
}
