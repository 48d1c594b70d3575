package com.ironsource.apeapi.api;

import com.ironsource.apeapi.model.ProductFeed;

import java.io.Serializable;

/**
 * Implementations must be Serializable, so every field they hold must be serializable too.
 */
public abstract interface FeedsValidator extends Serializable
{
  public abstract FeedValidation validate(ProductFeed feed);
}
