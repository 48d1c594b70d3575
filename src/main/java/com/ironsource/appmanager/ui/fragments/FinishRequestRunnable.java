/*
 * Wraps the listener's onFinishRequested in a Runnable so that it can be handed to code that runs
 * it later, such as OobeHelper.showNetworkDialogIfNeeded.
 */
package com.ironsource.appmanager.ui.fragments;

import com.ironsource.appmanager.ui.flow.FinishRequestListener;

/**
 * Ends the app selection, which starts the download of the selected apps.
 */
class FinishRequestRunnable implements Runnable {
  final FinishRequestListener listener;

  FinishRequestRunnable(FinishRequestListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.onFinishRequested();
  }
}
