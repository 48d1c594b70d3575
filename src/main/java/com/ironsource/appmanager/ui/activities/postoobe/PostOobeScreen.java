/*
 * NO_SCREEN stands before INTRO, so its ordinal is 0 and FINISH's is 3.
 */
package com.ironsource.appmanager.ui.activities.postoobe;

/**
 * The steps of the post OOBE flow, in order. Saved with the flow's state.
 */
public enum PostOobeScreen {
  NO_SCREEN, INTRO, SELECT_APPS, FINISH
}
