/*
 * Toggles an app dialog between the short summary and the full description, showing one view and
 * hiding the other, then updates the read-more label to match.
 */
package com.ironsource.appmanager.ui.fragments;

import android.view.View;

/**
 * Swaps the collapsed description for the full one and back.
 */
class ReadMoreClickListener implements View.OnClickListener {
  final AppInfoDialogFragment fragment;

  ReadMoreClickListener(AppInfoDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // Anything but VISIBLE, whether GONE or INVISIBLE, counts as collapsed, so the click expands.
    boolean expand = fragment.descriptionView.getVisibility() != View.VISIBLE;
    fragment.descriptionView.setVisibility(expand ? View.VISIBLE : View.GONE);
    fragment.summaryView.setVisibility(expand ? View.GONE : View.VISIBLE);
    AppInfoDialogFragment.updateReadMoreTextOf(fragment, expand);
  }
}
