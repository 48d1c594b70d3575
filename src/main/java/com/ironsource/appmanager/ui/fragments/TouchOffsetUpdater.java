package com.ironsource.appmanager.ui.fragments;

import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.device.TouchAreaUtils;

/**
 * Expands the touch area of the privacy policy view while the fragment is added.
 */
class TouchOffsetUpdater implements Runnable {
  final AppInfoDialogFragment fragment;

  /**
   * The privacy policy view and the resources are read from this fragment when the runnable runs.
   */
  TouchOffsetUpdater(AppInfoDialogFragment fragment) {this.fragment = fragment;}

  @Override
  public void run() {
    // The runnable may run after the fragment is removed, when getResources() would throw.
    if (fragment.isAdded()) {
      TouchAreaUtils.expandTouchArea(fragment.privacyPolicyView,
          fragment.getResources().getDimension(R.dimen.touchOffsetTolerance));
    }
  }
}
