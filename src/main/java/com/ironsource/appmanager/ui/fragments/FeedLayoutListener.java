/*
 * A one-shot global layout listener: on the first layout it asks the feed fragment to show the
 * scroll hint, then unregisters itself.
 */
package com.ironsource.appmanager.ui.fragments;

import android.view.View;
import android.view.ViewTreeObserver;

class FeedLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final AppsFeedFragment fragment;
  final View view;

  FeedLayoutListener(AppsFeedFragment fragment, View view) {
    this.fragment = fragment;
    this.view = view;
  }

  @Override
  public void onGlobalLayout() {
    fragment.showFtueIfNeeded();
    // only needed for the first layout pass
    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
  }
}
