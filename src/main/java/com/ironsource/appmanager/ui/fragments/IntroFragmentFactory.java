/*
 * Chooses by an exact, case-sensitive match: only "app drawer" gets AppDrawerIntroFragment. Any
 * other value, null included, gets IntroFragment, since equals is called on the constant.
 */
package com.ironsource.appmanager.ui.fragments;

import com.ironsource.appmanager.ui.fragments.base.BaseIntroFragment;

/**
 * Creates the intro screen of a post OOBE flow type.
 */
public abstract class IntroFragmentFactory {

  public static BaseIntroFragment createIntroFragment(String flowType) {
    // The app drawer flow registers for feed results of its own request type.
    if ("app drawer".equals(flowType)) {
      return new AppDrawerIntroFragment();
    }
    return new IntroFragment();
  }
}
