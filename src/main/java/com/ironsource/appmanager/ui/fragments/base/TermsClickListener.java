/*
 * Click handler for an intro page's terms button; it calls BaseIntroFragment.openTermsScreenOf
 * with the fragment it was built with.
 */
package com.ironsource.appmanager.ui.fragments.base;

import android.view.View;

class TermsClickListener implements View.OnClickListener {
    final BaseIntroFragment fragment;

    TermsClickListener(final BaseIntroFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        // The terms button opens the same terms screen as the disclaimer link.
        BaseIntroFragment.openTermsScreenOf(fragment);
    }
}
