/*
 * A callback through which a screen asks its host to end the current step.
 */
package com.ironsource.appmanager.ui.flow;

public interface FinishRequestListener {
  void onFinishRequested();
}
