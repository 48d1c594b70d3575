/*
 * Holds only the dialog and forwards every click on the close button to dismissWithResult, so the
 * dialog alone decides which result is delivered.
 */
package com.ironsource.appmanager.ui.fragments;

import android.view.View;

/**
 * X button of the aggregated permissions dialog: cancels it with its result.
 */
class CloseDialogClickListener implements View.OnClickListener {
  final AggregatedPermissionsDialog fragment;

  CloseDialogClickListener(AggregatedPermissionsDialog fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.dismissWithResult();
  }
}
