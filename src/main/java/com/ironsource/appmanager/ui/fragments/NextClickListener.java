/*
 * Forwards clicks on the footer's next button to PostOobeFragment.onNextClicked.
 */
package com.ironsource.appmanager.ui.fragments;

import android.view.View;

class NextClickListener implements View.OnClickListener {
  final PostOobeFragment fragment;

  NextClickListener(PostOobeFragment fragment) {this.fragment = fragment;}

  @Override
  public void onClick(View v) {
    fragment.onNextClicked();
  }
}
