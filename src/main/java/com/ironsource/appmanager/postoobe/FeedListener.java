package com.ironsource.appmanager.postoobe;

import com.ironsource.apeapi.model.ProductInfo;

/**
 * Registered through FeedOfferState.addListener. Callbacks run synchronously on the thread that
 * changed the state.
 */
public interface FeedListener {
  /**
   *  called when an {@link ProductInfo AppItem's} is selected/un-selected
   * @param item the app this even relates to
   * @param isSelected <code>true</code> if the app is selected<br>
   *                   <code>false</code> if the app was unselected
   */
  void onItemSelectionChanged( ProductInfo item, boolean isSelected);

  /**
   *  called when a feed is newly marked as viewed
   */
  void onFeedChanged();
}
