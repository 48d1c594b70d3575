/*
 * Is called on every global layout of the pager until onPageSelected returns true. That happens
 * once the current page is a feed fragment with a view; layouts before that leave the listener
 * registered.
 */
package com.ironsource.appmanager.ui.fragments;

import android.view.ViewTreeObserver;

/**
 * Announces the pager's current page after the first layout that shows it, then unregisters
 * itself.
 */
class FirstPageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final PostOobeFragment fragment;

  FirstPageLayoutListener(PostOobeFragment fragment) {this.fragment = fragment;}

  @Override
  public void onGlobalLayout() {
    if (fragment.onPageSelected(fragment.pager.getCurrentItem())) {
      fragment.pager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
  }
}
