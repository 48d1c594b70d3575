/*
 * Runs once, after the aggregated permissions dialog lays out its icon strip, because only then
 * are the strip's width and height known. It adds icons through the dialog's addAppIcon and sets
 * or hides the dialog's numOfIconsMore label.
 */
package com.ironsource.appmanager.ui.fragments;

import android.view.View;
import android.view.ViewTreeObserver;

import com.ironsource.apeapi.model.ProductInfo;

import java.util.List;

/**
 * Once the icon strip is laid out, fills it with as many square app icons as fit its width, and
 * shows "+N" for the rest.
 */
class AppIconsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final AggregatedPermissionsDialog fragment;
  final List<ProductInfo> apps;

  AppIconsLayoutListener(AggregatedPermissionsDialog fragment, List<ProductInfo> apps) {
    this.fragment = fragment;
    this.apps = apps;
  }

  @Override
  public void onGlobalLayout() {
    fragment.appIconsContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

    // Icons are as wide as the strip is high, with a quarter of that between them.
    int iconWidth = fragment.appIconsContainer.getHeight();
    int endMargin = iconWidth / 4;
    // The last icon needs no trailing gap, hence the added endMargin. For example, height 40 gives
    // a gap of 10, and a width of 190 fits (190+10)/(40+10) = 4 icons. A zero height fits none.
    int fitting = iconWidth > 0
        ? (fragment.appIconsContainer.getWidth() + endMargin) / (iconWidth + endMargin) : 0;
    int shown = Math.min(apps.size(), fitting);
    // The "+N" label takes the place of the last icon that would fit.
    if (shown < apps.size() && shown > 0) {
      shown--;
    }

    for (int i = 0; i < shown; i++) {
      fragment.addAppIcon(fragment.getContext(), iconWidth, endMargin, apps.get(i).getAssetSet().getIcon());
    }

    int more = apps.size() - shown;
    if (more > 0) {
      fragment.numOfIconsMore.setText("+" + more);
      fragment.numOfIconsMore.setVisibility(View.VISIBLE);
    } else {
      fragment.numOfIconsMore.setVisibility(View.GONE);
    }
  }
}
