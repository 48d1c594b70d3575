/*
 * Adds nothing to PostOobeIntroFragment except the label "intro". IntroFragmentFactory returns it
 * for every flow type other than "app drawer".
 */
package com.ironsource.appmanager.ui.fragments;

import com.ironsource.appmanager.ui.fragments.base.PostOobeIntroFragment;

/**
 * The intro screen of the primary and secondary post OOBE flows.
 */
public class IntroFragment extends PostOobeIntroFragment {

  @Override
  public String getLabel() {
    return "intro";
  }
}
