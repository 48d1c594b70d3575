package com.ironsource.apeapi.api;

import com.ironsource.apeapi.model.FeedAppWrapper;
import com.ironsource.apeapi.model.ProductFeed;
import com.ironsource.apeapi.model.ProductInfo;

import java.util.List;

/**
 * Built only through ApiRequestBuilder2. The lists are kept as given, not copied, so item lists
 * are null unless set and changes to them show here.
 */
public class ApiRequest
{
  private final ProductFeed feeds;
  private final boolean debug;
  private final List<FeedAppWrapper> feedItems;
  private final List<ProductInfo> appDataItems;

  ApiRequest(ApiRequestBuilder2 builder)
  {
    this.feeds = builder.feeds;
    this.debug = builder.debug;
    this.feedItems = builder.feedItems;
    this.appDataItems = builder.appDataItems;
  }

  public boolean isDebug()
  {
    return this.debug;
  }

  public ProductFeed getFeeds() {
    return this.feeds;
  }

  public List<FeedAppWrapper> getFeedItems() {
    return this.feedItems;
  }

  public List<ProductInfo> getAppDataItems() {
    return this.appDataItems;
  }
}
