package com.ironsource.appmanager.ui.flow;

/**
 * Checked on the top fragment by the post OOBE flow before it steps back a screen.
 */
public interface BackPressConsumer {

  /**
   * Indicates whether this object consumes the back press event.
   *
   * @return {@code true} if the back press was consumed.
   */
  boolean consumesBackPress();
}
