/*
 * The default FeedsValidator. It fails a feed only when its feeds list is empty, reporting "feeds
 * list is empty", and otherwise passes it with a null error.
 */
package com.ironsource.apeapi.api;

import com.ironsource.apeapi.model.ProductFeed;

public class DefaultFeedsValidator
  implements FeedsValidator
{
  @Override
  public FeedValidation validate(ProductFeed feed)
  {
    boolean valid = true;
    String error = null;

    // The feed and its list must be non-null, or this throws.
    if (feed.getFeeds().isEmpty()) {
      valid = false;
      error = "feeds list is empty";
    }

    return new FeedValidation(valid, error);
  }
}
