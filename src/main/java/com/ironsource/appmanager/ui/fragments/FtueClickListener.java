/*
 * A tap on the scroll hint marks the interaction as a click, then scrolls the feed list.
 */
package com.ironsource.appmanager.ui.fragments;

import android.view.View;

class FtueClickListener implements View.OnClickListener {
  final AppsFeedFragment fragment;

  FtueClickListener(AppsFeedFragment fragment) {this.fragment = fragment;}

  @Override
  public void onClick(View v) {
    fragment.interactionSource = "click";
    // This scrolls down by half the list's height; the resulting scroll reaches onFeedScrolled,
    // which hides the hint.
    fragment.recyclerView.smoothScrollBy(0, fragment.recyclerView.getHeight() / 2);
  }
}
