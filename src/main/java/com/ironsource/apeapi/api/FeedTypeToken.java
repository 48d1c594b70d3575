package com.ironsource.apeapi.api;

import com.google.gson.reflect.TypeToken;
import com.ironsource.apeapi.model.ProductInfo;

import java.util.List;

/**
 * The type of a feed unit's apps list, for which ProductListDeserializer is registered.
 */
class FeedTypeToken extends TypeToken<List<ProductInfo>> {
	FeedTypeToken() {
	}
}
