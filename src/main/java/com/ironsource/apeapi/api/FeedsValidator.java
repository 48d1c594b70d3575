/*
 * Checks a ProductFeed and returns a FeedValidation. Implementations must also be Serializable.
 */
package com.ironsource.apeapi.api;

import com.ironsource.apeapi.model.ProductFeed;

import java.io.Serializable;

public interface FeedsValidator extends Serializable
{
  FeedValidation validate(ProductFeed feed);
}
