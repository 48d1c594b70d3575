/*
 * Handles the postpone button on the intro error screen: it logs the click, asks PostOobeManager
 * to postpone using the fragment's activity, then finishes that activity.
 */
package com.ironsource.appmanager.ui.fragments.base;

import android.view.View;

import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.postoobe.PostOobeManager;

class PostponeClickListener implements View.OnClickListener {
    final BaseIntroFragment fragment;

    PostponeClickListener(final BaseIntroFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        AnalyticsDispatcher.getInstance().onActionAdditionalInfo("error - postpone - clicked", null);
        // postpone receives the activity before finish is called on it.
        PostOobeManager.getInstance().postpone(fragment.getActivity());
        fragment.getActivity().finish();
    }
}
