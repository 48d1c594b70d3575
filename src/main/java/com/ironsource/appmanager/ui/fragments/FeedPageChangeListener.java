/*
 * Forwards pager selections to PostOobeFragment.onPageSelected and ignores its boolean result, so
 * a page whose fragment is not ready is just not announced.
 */
package com.ironsource.appmanager.ui.fragments;

import android.support.v4.view.ViewPager;

class FeedPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
  final PostOobeFragment fragment;

  FeedPageChangeListener(PostOobeFragment fragment) {this.fragment = fragment;}

  @Override
  public void onPageSelected(int position) {
    fragment.onPageSelected(position);
  }
}
