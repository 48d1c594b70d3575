/*
 * Turns a JSON array into prepared ProductInfo objects. Each element is deserialized normally,
 * then its "token" field is Base64-decoded as UTF-8 JSON into ProductDetails, which is attached
 * before prepare runs. An element is skipped if it deserializes to null, has an empty token, or
 * throws any exception along the way.
 */
package com.ironsource.apeapi.model.json;

import android.util.Base64;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.ironsource.apeapi.model.ProductDetails;
import com.ironsource.apeapi.model.ProductInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ProductListDeserializer implements JsonDeserializer<List<ProductInfo>> {

	@Override
	public List<ProductInfo> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		
		return deserializeProducts(json, typeOfT, context);
	}

	public List<ProductInfo> deserializeProducts(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		final List<ProductInfo> products = new ArrayList<ProductInfo>();
		
		// getAsJsonArray throws if the input is not an array, and because that happens outside the
		// try, the exception reaches Gson.
		for (JsonElement extendedApp : json.getAsJsonArray()) {
			final ProductInfo result;
			try {
				result = context.deserialize(extendedApp, ProductInfo.class);
				if (result == null) {
					continue;
				}
					
				final JsonObject element = extendedApp.getAsJsonObject();
				// If the token is missing, get returns null and this call throws, which the catch
				// turns into a skipped element.
				final String token = element.get("token").getAsString();
				// products without a metadata token are skipped
				if (token.isEmpty()) {
					continue;
				}
				final byte[] decodedToken = Base64.decode(token, Base64.DEFAULT);
				final String decodedMetadataToken = new String(decodedToken, "UTF-8");
				final JsonElement metadataElement = new JsonParser().parse(decodedMetadataToken);
				final ProductDetails details = context.deserialize(metadataElement, ProductDetails.class);
						
				result.setDetails(details);
			} catch (Exception e) {
				 e.printStackTrace();
				 continue;
			}

			// prepare runs only for elements that made it through the try, so every returned
			// product has its derived fields set.
			result.prepare();
			products.add(result);
		}
		
		return products;
	}
}
