package com.ironsource.appmanager.ui.fragments;

import android.support.v4.app.Fragment;

/**
 * An indication that the feed ftue was hidden in the given fragment.
 */
public interface FtueHiddenListener {
  /**
   * Called by AppsFeedFragment on its parent fragment when the scroll hint starts fading out.
   */
  void onFeedFtueHidden(Fragment fragment);
}
