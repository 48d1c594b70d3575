package com.ironsource.apeapi.api;

import com.ironsource.apeapi.model.FeedAppWrapper;
import com.ironsource.apeapi.model.ProductFeed;
import com.ironsource.apeapi.model.ProductInfo;

import java.util.List;

/**
 * Built only through ApiRequest.Builder. The lists are kept as given, not copied, so item lists
 * are null unless set and changes to them show here.
 */
public class ApiRequest
{
  private final ProductFeed feeds;
  private final boolean fromCache;
  private final List<FeedAppWrapper> feedItems;
  private final List<ProductInfo> appDataItems;

  ApiRequest(Builder builder)
  {
    this.feeds = builder.feeds;
    this.fromCache = builder.fromCache;
    this.feedItems = builder.feedItems;
    this.appDataItems = builder.appDataItems;
  }

  public boolean isFromCache()
  {
    return this.fromCache;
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

  /**
   * feeds and fromCache are required, while the item lists are optional and stay null. Each build()
   * shares the same list references.
   */
  public static class Builder
  {
    ProductFeed feeds;
    boolean fromCache;
    List<FeedAppWrapper> feedItems;
    List<ProductInfo> appDataItems;

    public Builder(ProductFeed feeds, boolean fromCache)
    {
      this.feeds = feeds;
      this.fromCache = fromCache;
    }

    public Builder setFeedItems(List<FeedAppWrapper> feedItems) {
      this.feedItems = feedItems;
      return this;
    }

    public Builder setAppDataItems(List<ProductInfo> appDataItems) {
      this.appDataItems = appDataItems;
      return this;
    }

    public ApiRequest build() {
      return new ApiRequest(this);
    }
  }
}
