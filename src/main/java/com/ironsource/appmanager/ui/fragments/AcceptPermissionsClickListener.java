/*
 * The same list is passed as both arguments of onPermissionsResult. The listener holds the
 * caller's list itself, not a copy, so later changes to that list change which apps are accepted.
 */
package com.ironsource.appmanager.ui.fragments;

import android.view.View;

import com.ironsource.apeapi.model.ProductInfo;

import java.util.List;

/**
 * Accept button of the aggregated permissions dialog: accepts for all the apps it lists.
 */
class AcceptPermissionsClickListener implements View.OnClickListener {
  final AggregatedPermissionsDialog fragment;
  final List<ProductInfo> apps;

  AcceptPermissionsClickListener(AggregatedPermissionsDialog fragment, List<ProductInfo> apps) {
    this.fragment = fragment;
    this.apps = apps;
  }

  @Override
  public void onClick(View v) {
    fragment.onPermissionsResult(apps, apps);
  }
}
