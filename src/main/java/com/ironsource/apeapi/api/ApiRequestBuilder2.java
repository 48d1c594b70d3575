package com.ironsource.apeapi.api;

import com.ironsource.apeapi.model.FeedAppWrapper;
import com.ironsource.apeapi.model.ProductFeed;
import com.ironsource.apeapi.model.ProductInfo;

import java.util.List;

/**
 * feeds and debug are required, while the item lists are optional and stay null. Each build()
 * shares the same list references.
 */
public class ApiRequestBuilder2
{
  ProductFeed feeds;
  boolean debug;
  List<FeedAppWrapper> feedItems;
  List<ProductInfo> appDataItems;

  public ApiRequestBuilder2(ProductFeed feeds, boolean debug)
  {
    this.feeds = feeds;
    this.debug = debug;
  }

  public ApiRequestBuilder2 setFeedItems(List<FeedAppWrapper> feedItems) {
    this.feedItems = feedItems;
    return this;
  }

  public ApiRequestBuilder2 setAppDataItems(List<ProductInfo> appDataItems) {
    this.appDataItems = appDataItems;
    return this;
  }

  public ApiRequest build() {
    return new ApiRequest(this);
  }
}
