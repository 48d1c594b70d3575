/*
 * Callback that turns a product feed and one product's info into an ApiResult.
 */
package com.ironsource.apeapi.api.request;

import com.ironsource.apeapi.model.ProductFeed;
import com.ironsource.apeapi.model.ProductInfo;

public interface RequestHandler {

    ApiResult handle(ProductFeed productFeed, ProductInfo productInfo );
}
