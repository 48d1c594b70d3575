package com.ironsource.apeapi.api;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.annotations.SerializedName;
import com.ironsource.apeapi.model.ProductInfo;

/**
 * Gson reads only the JSON fields of a product; the fields prepare() fills from its token and
 * assets are skipped.
 */
class FeedExclusionStrategy implements ExclusionStrategy {
	FeedExclusionStrategy() {
	}

	@Override
	public boolean shouldSkipField(FieldAttributes field) {
		return field.getDeclaringClass() == ProductInfo.class && field.getAnnotation(SerializedName.class) == null;
	}

	@Override
	public boolean shouldSkipClass(Class<?> clazz) {
		return false;
	}
}
