/*
 * A click listener that opens a third-party app's privacy policy. It reports the click, then
 * starts URLDisplayActivity with the URL and a fixed screen name as extras, using the fragment's
 * activity as both context and launcher.
 */
package com.ironsource.appmanager.ui.fragments;

import android.content.Intent;
import android.view.View;

import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.ui.activities.URLDisplayActivity;

class PrivacyPolicyClickListener implements View.OnClickListener {
  final AppInfoDialogFragment fragment;
  final String privacyPolicyURL;

  PrivacyPolicyClickListener(AppInfoDialogFragment fragment,
      String privacyPolicyURL) {
    this.fragment = fragment;
    this.privacyPolicyURL = privacyPolicyURL;
  }

  @Override
  public void onClick(View v) {
    AnalyticsDispatcher.getInstance().onActionAdditionalInfo("privacy policy - clicked", null);

    // The fragment's activity is read at click time, so the fragment must still be attached or
    // getActivity returns null.
    Intent intent = new Intent(fragment.getActivity(), URLDisplayActivity.class);
    intent.putExtra("com.ironsource.appmanager.EXTRA_URL", privacyPolicyURL);
    intent.putExtra("com.ironsource.appmanager.EXTRA_SCREEN", "3rd party app privacy policy");
    fragment.getActivity().startActivity(intent);
  }
}
